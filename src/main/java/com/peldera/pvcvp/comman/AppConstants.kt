/*
 * Holds app-wide settings in one companion object. Credentials, endpoints and client values are
 * read from Keys once, when the companion is first used. The rest are fixed literals, plus two
 * mutable timestamps that any caller can read or overwrite.
 */
package com.peldera.pvcvp.comman

import com.peldera.pvcvp.utils.Keys

class AppConstants {

    companion object{
        val COMMANDCOUNTER = 70
        @JvmStatic
        val USERNAME = Keys.username()
        @JvmStatic
        val PASSWORD = Keys.password()
        val BASE_URL = Keys.BASEURL()
        val AUTH_BASE_URL = Keys.AUTHBASEURL()
        val BASE_IMAGES_URL = Keys.IMAGEBASEURL()
        /**
         * This is plain concatenation, so the download path from Keys must fit straight after the
         * image base URL, because no separator is added here.
         */
        val IMAGES_DOWNLOAD_URL = BASE_IMAGES_URL+ Keys.IMAGESDOWNLOADURL()
        val CLIENT_ID = Keys.CLIENTID()
        val CLIENT_SECRET = Keys.CLIENTSECRET()
        val GRANT_TYPE = "password"
        val TOKEN_URL = "auth/realms/cvp/protocol/openid-connect/token"
        val SERVER_TIME_FORMAT = "hh:mm a"
        val TOKEN_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss"
        val SERVER_DATE_FORMAT = "dd MMM yyyy"
        val UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
        val PIN_DURATION = 600
        val COMMANDSUBCOUNTER = 240
        var startTime: Long = 0
        var endTime: Long = 0
        val APP_IMAGE_DIR = "vehicleimages"
        val HDPI_MYCARIMAGENAME = "my_car_435w195h.png"
        val XHDPI_MYCARIMAGENAME = "my_car_580w260h.png"
        val XXHDPI_MYCARIMAGENAME = "my_car_870w390h.png"
    }
}
