package com.talbelia.moonbeam_v2.repository

/**
 * Companion base for classes with one instance per process: the instance is made by creator on
 * the first getInstance call and returned on every later one.
 */
open class SingletonRepositoryHolder<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        return instance ?: synchronized(this) {
            instance ?: creator!!(arg).also {
                instance = it
                creator = null
            }
        }
    }
}

/**
 * As SingletonRepositoryHolder, for a creator that takes two arguments.
 */
open class SingletonRepositoryHolder2<out T, in A, in B>(creator: (A, B) -> T) {
    private var creator: ((A, B) -> T)? = creator
    @Volatile
    private var instance: T? = null

    fun getInstance(arg0: A, arg1: B): T {
        return instance ?: synchronized(this) {
            instance ?: creator!!(arg0, arg1).also {
                instance = it
                creator = null
            }
        }
    }
}
