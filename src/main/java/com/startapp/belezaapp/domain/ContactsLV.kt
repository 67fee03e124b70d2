/*
 * Mutable record of one contact: four strings and a checked flag.
 */
package com.startapp.belezaapp.domain

data class  ContactsLV(var id : String , var  checked: Boolean , var name : String , var mobileNumber: String , var photo: String )
