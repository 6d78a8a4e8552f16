/*
 * Lazily created single instance that keeps the name from the first getInstance call, so
 * getInstance("a") followed by getInstance("b") returns the instance named "a" both times.
 */
package com.eltetor.base.utils

class InstanceTest private constructor(private val name: String) {

    companion object {
        private var instance: InstanceTest? = null

        fun getInstance(name: String): InstanceTest {
            if (instance == null) {
                instance = InstanceTest(name)
            }
            return instance as InstanceTest
        }
    }

}
