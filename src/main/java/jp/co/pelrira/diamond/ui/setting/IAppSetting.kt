/*
 * Empty marker type that the settings presenter holds as its listener.
 */
package jp.co.pelrira.diamond.ui.setting

interface IAppSetting
