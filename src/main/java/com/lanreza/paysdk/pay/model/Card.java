/*
 * A saved card row in the pay lists. Gson builds it from card_id, masked_card and the inherited
 * name; the copy constructor duplicates it, and it travels between screens as a Parcelable.
 * addCard is transient, so Gson neither reads nor writes it, and only app code sets it to mark the
 * add-card row.
 */
package com.lanreza.paysdk.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A saved card; the add-card row has addCard set. */
public class Card extends HeaderListData implements Parcelable {
    @SerializedName("card_id")
    public String cardId;
    @SerializedName("masked_card")
    public String maskedCard;
    public transient boolean addCard;

    public Card() {
        super(null);
    }

    public Card(Card card) {
        super(card.getName());
        this.cardId = card.cardId;
        this.maskedCard = card.maskedCard;
        this.addCard = card.addCard;
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, cardId, maskedCard, then addCard as
     * one byte. Changing one side alone shifts every later field.
     */
    protected Card(Parcel in) {
        super(in.readString());
        cardId = in.readString();
        maskedCard = in.readString();
        addCard = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
        dest.writeString(cardId);
        dest.writeString(maskedCard);
        // The boolean travels as a byte, 1 for true, and is read back as true when nonzero.
        dest.writeByte((byte) (addCard ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    public String getCardId() {
        return cardId;
    }

    public String getMaskedCard() {
        return maskedCard;
    }

    public boolean isAddCard() {
        return addCard;
    }

    public void setAddCard(boolean addCard) {
        this.addCard = addCard;
    }
}
