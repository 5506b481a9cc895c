package com.peldera.pvcvp.utils

/**
 * Holder of the values the app keeps away from its sources (server addresses, OAuth client,
 * basic-auth user, payment key). Nothing is stored here: each value is read from a setting, the
 * Java system property "pvcvp.keys.<NAME>" or else the environment variable of the same name, and
 * is "" when neither is set. The tests and the start command point the URLs at the stand-in server.
 */
object Keys {

    /** Reads the setting [name]: system property "pvcvp.keys.<name>", then the environment. */
    @JvmStatic
    fun setting(name: String): String {
        val key = "pvcvp.keys.$name"
        return System.getProperty(key) ?: System.getenv(key) ?: ""
    }

    @JvmStatic
    fun username(): String = setting("username")

    @JvmStatic
    fun password(): String = setting("password")

    @JvmStatic
    fun BASEURL(): String = setting("BASEURL")

    @JvmStatic
    fun AUTHBASEURL(): String = setting("AUTHBASEURL")

    @JvmStatic
    fun IMAGEBASEURL(): String = setting("IMAGEBASEURL")

    @JvmStatic
    fun IMAGESDOWNLOADURL(): String = setting("IMAGESDOWNLOADURL")

    @JvmStatic
    fun CLIENTID(): String = setting("CLIENTID")

    @JvmStatic
    fun CLIENTSECRET(): String = setting("CLIENTSECRET")

    @JvmStatic
    fun RAZORPAYKEY(): String = setting("RAZORPAYKEY")
}
