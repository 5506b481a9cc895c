/*
 * A mutable record of one child account's mobile, owner and names, all required.
 */
package com.peldera.pvcvp.model.childaccount

data class ChildModel(var mobile: String,
                      var owner: String,
                      var firstName: String,
                      var lastName: String)
