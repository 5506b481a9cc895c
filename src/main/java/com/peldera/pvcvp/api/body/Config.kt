/*
 * Fieldless config that Gson writes as an empty JSON object.
 */
package com.peldera.pvcvp.api.body

class Config
