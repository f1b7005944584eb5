// Stand-in for the AWS SDK for Android's region list (aws-android-sdk-core): the region the app's user pool names.
package com.amazonaws.regions

/**
 * Has just this one region, while the real enum lists every AWS region.
 */
enum class Regions { AP_NORTHEAST_1 }
