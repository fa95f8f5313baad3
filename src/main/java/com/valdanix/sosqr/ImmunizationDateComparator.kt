/*
 * Orders Immunization objects by administered date, newest first, and parses each date string with
 * the activity's shared dateFormatter.
 */
package com.valdanix.sosqr

import com.valdanix.sosqr.model.Immunization
import java.util.Comparator
import org.joda.time.DateTimeComparator

class ImmunizationDateComparator(private val activity: ImmunizationsActivity) : Comparator<Any> {

    /**
     * Both arguments must be Immunization or the cast throws. Only the calendar day counts, so two
     * entries on the same day compare as 0.
     */
    override fun compare(object1: Any, object2: Any): Int {
        val date1 = activity.dateFormatter.parseDateTime((object1 as Immunization).administeredDate)
        val date2 = activity.dateFormatter.parseDateTime((object2 as Immunization).administeredDate)

        // Newest administered date first
        return if (date1 != null && date2 != null) DateTimeComparator.getDateOnlyInstance().compare(date2, date1) else 0
    }
}
