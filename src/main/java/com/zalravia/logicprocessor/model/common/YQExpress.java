/*
 * Describes a shipping record: an address split into province, city, section and village parts,
 * contact numbers, the courier company and tracking number, delivery and shipping times, a status
 * code and a list of tracking entries. Gson fills it from JSON, mapping snake_case keys through
 * @SerializedName and every other field by its own name, and Android passes it between components
 * as a Parcelable. Two ints carry meaning through helpers: isDefault is true only for 1, and
 * status values 0 and -1 back isWaitSendGoods and isPendingDisposal. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.zalravia.logicprocessor.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.order.YQCheckExpress;

import java.util.List;

public class YQExpress implements Parcelable {

    private int id;
    private String recipient;//收件人
    private long mobile;//收件人电话

    @SerializedName("express_province")
    private String expressProvince;//省

    @SerializedName("express_city")
    private String expressCity;//市

    @SerializedName("express_section")
    private String expressSection;//区

    @SerializedName("express_village")
    private String expressVillage;//街道

    private String address;//地址
    private String number;//邮编
    private String city;//收货地址
    private String contents;//物品内容
    private String company;//快递公司

    @SerializedName("send_time")
    private String sendTime;//寄件时间
    @SerializedName("is_default")
    private int isDefault;//是否为默认地址：1默认地址
    private boolean isSaveExpress;//是否是保存过的有关快递的地址
    private boolean isCompare;//是否勾选
    @SerializedName("transport_order")
    private String transportOrder;//物流订单号
    @SerializedName("delivery_time")
    private long deliveryTime;//配送发货时间
    @SerializedName("shipping_time")
    private long shippingTime;//物流最新发货时间
    private String phone;//收货人电话
    /**
     * No lazy default here: the list is null when the JSON lacks the key, and a null list stays
     * null through parceling.
     */
    @SerializedName("track_express")
    private List<YQCheckExpress> trackExpress;//物流信息
    private int status;//状态：等待发货：0；已签收：1；已拒签：2；已取回：3；已丢弃：4；快递待处理：-1
    @SerializedName("create_time")
    private long createTime;//创建时间

    public YQExpress() {
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCompany() {
        return company;
    }

    public String getContents() {
        return contents;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getDeliveryTime() {
        return deliveryTime;
    }

    public String getExpressCity() {
        return expressCity;
    }

    public String getExpressProvince() {
        return expressProvince;
    }

    public String getExpressSection() {
        return expressSection;
    }

    public String getExpressVillage() {
        return expressVillage;
    }

    public int getId() {
        return id;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public long getMobile() {
        return mobile;
    }

    public String getNumber() {
        return number;
    }

    public String getPhone() {
        return phone;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getSendTime() {
        return sendTime;
    }

    public long getShippingTime() {
        return shippingTime;
    }

    public int getStatus() {
        return status;
    }

    public List<YQCheckExpress> getTrackExpress() {
        return trackExpress;
    }

    public String getTransportOrder() {
        return transportOrder;
    }

    public boolean isCompare() {
        return isCompare;
    }

    /**
     * Only the exact value 1 gives true; 0, 2 or any other int gives false, while getIsDefault
     * returns the raw int.
     */
    public boolean isDefault() {
        return isDefault == 1;
    }

    /**
     * Matches status -1 only; statuses 1 to 4 have no helper and must be read through getStatus.
     */
    public boolean isPendingDisposal() {
        return status == -1;
    }

    public boolean isSaveExpress() {
        return isSaveExpress;
    }

    /**
     * 0 is also the int default, so an instance from the empty constructor or from JSON without a
     * status key reports as waiting to ship.
     */
    public boolean isWaitSendGoods() {
        return status == 0;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompare(boolean compare) {
        isCompare = compare;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeliveryTime(long deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setExpressCity(String expressCity) {
        this.expressCity = expressCity;
    }

    public void setExpressProvince(String expressProvince) {
        this.expressProvince = expressProvince;
    }

    public void setExpressSection(String expressSection) {
        this.expressSection = expressSection;
    }

    public void setExpressVillage(String expressVillage) {
        this.expressVillage = expressVillage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setSaveExpress(boolean saveExpress) {
        isSaveExpress = saveExpress;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setShippingTime(long shippingTime) {
        this.shippingTime = shippingTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTrackExpress(List<YQCheckExpress> trackInfos) {
        this.trackExpress = trackInfos;
    }

    public void setTransportOrder(String transportOrder) {
        this.transportOrder = transportOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order differs from the declaration order (city is written before address, for
        // example), and the Parcel constructor reads in exactly this order; a new field must go at
        // the same position on both sides or every later field is misread.
        parcel.writeInt(id);
        parcel.writeString(recipient);
        parcel.writeLong(mobile);
        parcel.writeString(city);
        parcel.writeString(address);
        parcel.writeString(number);
        parcel.writeString(expressProvince);
        parcel.writeString(expressCity);
        parcel.writeString(expressSection);
        parcel.writeString(expressVillage);
        parcel.writeString(contents);
        parcel.writeString(company);
        parcel.writeString(sendTime);
        // Booleans go out as one byte, 1 or 0, and come back as true for any nonzero byte.
        parcel.writeByte((byte)(isSaveExpress ? 1 : 0));
        parcel.writeInt(isDefault);
        parcel.writeByte((byte)(isCompare ? 1 : 0));
        parcel.writeString(transportOrder);
        parcel.writeLong(deliveryTime);
        parcel.writeLong(shippingTime);
        parcel.writeString(phone);
        // A null list is written as a length of -1, which createTypedArrayList turns back into
        // null, so the round trip keeps null and empty apart.
        parcel.writeTypedList(trackExpress);
        parcel.writeInt(status);
        parcel.writeLong(createTime);
    }

    /**
     * Called by CREATOR; it must consume exactly what writeToParcel produced, field for field.
     */
    protected YQExpress(Parcel in) {
        id = in.readInt();
        recipient = in.readString();
        mobile = in.readLong();
        city = in.readString();
        address = in.readString();
        number = in.readString();
        expressProvince = in.readString();
        expressCity = in.readString();
        expressSection = in.readString();
        expressVillage = in.readString();
        contents = in.readString();
        company = in.readString();
        sendTime = in.readString();
        isSaveExpress = in.readByte() != 0;
        isDefault = in.readInt();
        isCompare = in.readByte() != 0;
        transportOrder = in.readString();
        deliveryTime = in.readLong();
        shippingTime = in.readLong();
        phone = in.readString();
        trackExpress = in.createTypedArrayList(YQCheckExpress.CREATOR);
        status = in.readInt();
        createTime = in.readLong();
    }

    public static final Creator<YQExpress> CREATOR = new Creator<YQExpress>() {
        @Override
        public YQExpress createFromParcel(Parcel in) {
            return new YQExpress(in);
        }

        @Override
        public YQExpress[] newArray(int size) {
            return new YQExpress[size];
        }
    };
}
