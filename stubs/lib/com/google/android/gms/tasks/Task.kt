// Stand-in for Google Play services' Task: an already finished task holding either a result or an exception.
package com.google.android.gms.tasks

class Task<TResult> internal constructor(private val result: TResult?, private val exception: Exception?) {
    val isSuccessful: Boolean get() = exception == null

    /** The result; throws the task's exception as [exceptionType] when it is one, else wrapped in a RuntimeException. */
    @Throws(Throwable::class)
    fun <X : Throwable> getResult(exceptionType: Class<X>): TResult? {
        val e = exception ?: return result
        if (exceptionType.isInstance(e)) throw exceptionType.cast(e)!!
        throw RuntimeException(e)
    }

    companion object {
        @JvmStatic fun <T> forResult(result: T): Task<T> = Task(result, null)
        @JvmStatic fun <T> forException(exception: Exception): Task<T> = Task(null, exception)
    }
}
