package com.peldera.pvcvp.api.retrofit

/**
 * Hands the ApiInterface to pieces built before it exists: the OkHttp client (and its token
 * authenticator) is built first, the Retrofit interface from that client afterwards, and then
 * set here.
 */
class ApiHolder {
    private var apiInterface: ApiInterface? = null

    fun get(): ApiInterface =
        apiInterface ?: throw IllegalStateException("ApiInterface not set yet")

    fun set(apiInterface: ApiInterface) {
        this.apiInterface = apiInterface
    }
}
