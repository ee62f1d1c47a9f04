/*
 * Holds one log record that Jackson maps to and from JSON, Android passes as a Parcelable, and
 * Java serialization can write. JSON keys the class does not declare go through the any-setter
 * into additionalProperties, and the any-getter writes them back out. The selected and date fields
 * stay out of JSON. The with-methods change this instance and return it, so calls can be chained.
 * writeToParcel and the Parcel constructor must handle fields in the same order, and neither date
 * nor additionalProperties is parcelled.
 */
package com.talbelia.moonbeam_v2.ble.model

import android.os.Parcel
import android.os.Parcelable
import com.talbelia.moonbeam_v2.ble.UserLogInformation
import com.fasterxml.jackson.annotation.JsonAnyGetter
import com.fasterxml.jackson.annotation.JsonAnySetter
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonPropertyOrder
import java.io.Serializable
import java.util.Date
import org.apache.commons.lang.builder.EqualsBuilder
import org.apache.commons.lang.builder.HashCodeBuilder
import org.apache.commons.lang.builder.ToStringBuilder

/**
 * NON_NULL leaves null dateTime, description and userInformation out of the JSON output. The
 * property order fixes the key sequence Jackson writes.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder("dateTime", "cycleTime", "description", "userInformation", "position")
class LogEntryItem() : Serializable, Parcelable {
    /**
     * Takes unknown JSON keys and is part of equals and hashCode, but it is not written to the
     * Parcel.
     */
    @JsonIgnore
    private val additionalProperties = HashMap<String, Any>()

    /**
     * Kept out of JSON, but written to the Parcel and compared in equals and hashCode.
     */
    @JsonIgnore
    var selected = false

    @JsonProperty("dateTime")
    var dateTime: String? = null

    @JsonProperty("cycleTime")
    var cycleTime = 0

    @JsonProperty("description")
    var description: String? = null

    @JsonProperty("userInformation")
    var userInformation: UserLogInformation? = null

    @JsonProperty("position")
    var position = 0

    /**
     * Left out of JSON, the Parcel, equals and hashCode, so a parcelled copy comes back with date
     * null.
     */
    @JsonIgnore
    var date: Date? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them: byte, string, int, string,
     * serializable, int. Changing the order on one side only gives wrong values or a read failure.
     * Any non-zero byte means selected is true.
     */
    constructor(parcel: Parcel) : this() {
        selected = parcel.readByte() != 0.toByte()
        dateTime = parcel.readString()
        cycleTime = parcel.readInt()
        description = parcel.readString()
        // A null written by writeSerializable reads back as null, so the nullable cast keeps
        // userInformation null in that case.
        userInformation = parcel.readSerializable() as UserLogInformation?
        position = parcel.readInt()
    }

    /**
     * Sets every JSON field from non-null arguments and always starts with selected false.
     */
    constructor(
        dateTime: String,
        cycleTime: Int,
        description: String,
        userInformation: UserLogInformation,
        position: Int
    ) : this() {
        selected = false
        this.dateTime = dateTime
        this.cycleTime = cycleTime
        this.description = description
        this.userInformation = userInformation
        this.position = position
    }

    /**
     * Each with-method assigns one field and returns this, not a copy, so chained calls all change
     * the same object.
     */
    fun withSelected(selected: Boolean): LogEntryItem {
        this.selected = selected
        return this
    }

    fun withDateTime(dateTime: String): LogEntryItem {
        this.dateTime = dateTime
        return this
    }

    fun withCycleTime(cycleTime: Int): LogEntryItem {
        this.cycleTime = cycleTime
        return this
    }

    fun withDescription(description: String): LogEntryItem {
        this.description = description
        return this
    }

    fun withUserInformation(userInformation: UserLogInformation): LogEntryItem {
        this.userInformation = userInformation
        return this
    }

    fun withPosition(position: Int): LogEntryItem {
        this.position = position
        return this
    }

    override fun toString(): String {
        // Reflection lists every field, including selected, date and additionalProperties, which
        // JSON ignores.
        return ToStringBuilder.reflectionToString(this)
    }

    @JsonAnyGetter
    fun getAdditionalProperties(): Map<String, Any> {
        return additionalProperties
    }

    @JsonAnySetter
    fun setAdditionalProperty(name: String, value: Any) {
        additionalProperties[name] = value
    }

    fun withAdditionalProperty(name: String, value: Any): LogEntryItem {
        additionalProperties[name] = value
        return this
    }

    /**
     * Returns true only when userID, location and specificUse are all non-null and non-empty. For
     * example, userID "u1" with location "" returns false at the second check. userInformation
     * must already be set, because the !! throws NullPointerException when it is null.
     */
    fun logComplete(): Boolean {
        if (userInformation!!.userID == null || userInformation!!.userID!!.isEmpty()) {
            return false
        }
        if (userInformation!!.location == null || userInformation!!.location!!.isEmpty()) {
            return false
        }
        return if (userInformation!!.specificUse == null || userInformation!!.specificUse!!.isEmpty()) {
            false
        } else true
    }

    /**
     * Hashes the same seven fields that equals compares, so items that are equal get the same
     * hash. date is not part of either.
     */
    override fun hashCode(): Int {
        return HashCodeBuilder().append(selected)
            .append(dateTime)
            .append(cycleTime)
            .append(description)
            .append(userInformation)
            .append(position)
            .append(additionalProperties).toHashCode()
    }

    /**
     * Any LogEntryItem with matching selected, dateTime, cycleTime, description, userInformation,
     * position and additionalProperties is equal. userInformation is compared through its own
     * equals.
     */
    override fun equals(other: Any?): Boolean {
        return if (other === this) {
            true
        } else if (other !is LogEntryItem) {
            false
        } else {
            val rhs = other
            EqualsBuilder().append(selected, rhs.selected)
                .append(dateTime, rhs.dateTime)
                .append(cycleTime, rhs.cycleTime)
                .append(description, rhs.description)
                .append(userInformation, rhs.userInformation)
                .append(position, rhs.position)
                .append(additionalProperties, rhs.additionalProperties).isEquals
        }
    }

    /**
     * Zero means the parcelled data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A Parcel has no boolean write here, so selected is stored as byte 1 or 0 and the Parcel
        // constructor reads it back.
        dest.writeByte(if (selected) 1.toByte() else 0.toByte())
        dest.writeString(dateTime)
        dest.writeInt(cycleTime)
        dest.writeString(description)
        dest.writeSerializable(userInformation)
        dest.writeInt(position)
    }

    companion object {
        /**
         * Java serialization checks this value. Changing it makes streams written earlier fail to
         * deserialize.
         */
        private const val serialVersionUID = -9150047272353673238L
        @JvmField
        val CREATOR: Parcelable.Creator<LogEntryItem> = object : Parcelable.Creator<LogEntryItem> {
            override fun createFromParcel(source: Parcel): LogEntryItem {
                return LogEntryItem(source)
            }

            // Returns an array of the requested size with every slot null, for the Parcelable
            // framework to fill.
            override fun newArray(size: Int): Array<LogEntryItem?> {
                return arrayOfNulls<LogEntryItem>(size)
            }
        }
        val TAG: String = LogEntryItem::class.java.simpleName
    }
}
