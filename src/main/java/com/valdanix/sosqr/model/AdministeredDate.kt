/*
 * Gives model types one shared property, administeredDate, held as a String.
 */
package com.valdanix.sosqr.model

interface AdministeredDate {
    val administeredDate: String
}
