/*
 * String path segments, each ending in a slash, so they join by plain concatenation.
 */
package com.zennora.zhaopin.config

object URLConfig {

    const val V2 = "v2/"

    const val RESUMES = "resumes/"

    const val PRODUCTS = "products/"

    const val IM = "im/"
}
