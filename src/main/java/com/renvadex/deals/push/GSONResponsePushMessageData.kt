/*
 * Holds one push message as sixteen nullable strings and lets it be written to and rebuilt from an
 * Android Parcel. writeToParcel writes every field in declaration order, and Creator reads them
 * back positionally through the constructor. A Parcel stores no field names, so adding, removing
 * or reordering a field must change both lists identically.
 */
package com.renvadex.deals.push

import android.os.Parcel
import android.os.Parcelable

data class GSONResponsePushMessageData(
    var notiTitle: String?,
    var notiMessage: String?,
    var detailUrl: String?,
    var errCode: String?,
    var errMsg: String?,
    var bannerUrl: String?,
    var thumbnailUrl: String?,
    var warnMessage: String?,
    var memNo: String?,
    var pushNotiCallToLog: String?,
    var fromTime : String?,
    var popupType : String?,
    var title : String?,    // 딜앱푸시 제목
    var message : String?,  // 딜앱푸시 메시지
    var imgTypCd : String?,
    var toTime: String?
) : Parcelable {
    override fun describeContents(): Int {
        // Zero means the contents hold no special objects such as file descriptors.
        return 0
    }

    /**
     * The flags are ignored. writeString accepts null and readString returns it, so null fields
     * survive the round trip.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString( notiTitle)
        out.writeString( notiMessage)
        out.writeString( detailUrl)
        out.writeString( errCode)
        out.writeString( errMsg)
        out.writeString( bannerUrl)
        out.writeString(thumbnailUrl)
        out.writeString( warnMessage)
        out.writeString( memNo)
        out.writeString( pushNotiCallToLog)
        out.writeString( fromTime)
        out.writeString( popupType)
        out.writeString( title)
        out.writeString( message)
        out.writeString( imgTypCd)
        out.writeString( toTime)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<GSONResponsePushMessageData> = Creator()
    }

    class Creator : Parcelable.Creator<GSONResponsePushMessageData> {
        override fun createFromParcel(parcel: Parcel): GSONResponsePushMessageData {
            // The nth readString matches the nth writeString, so the first value read is notiTitle
            // and the last is toTime.
            return GSONResponsePushMessageData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }
        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<GSONResponsePushMessageData?> {
            return arrayOfNulls(size)
        }
    }
}
