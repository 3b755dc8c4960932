package com.mitevel.intensify.model.hall;

/**
 * A ticket type: name, code, price, tax and points each, and qty, the seats one ticket covers.
 * amount is how many the user picked. visible tells whether the type may be offered for a seat;
 * it stays on the device.
 */
public class TicketCollection {
    private String name;
    private String code;
    private String price;
    private String tax;
    private String points;
    private String qty;
    private int amount;
    private transient boolean visible = true;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getPrice() {
        return price;
    }

    public String getTax() {
        return tax;
    }

    public String getPoints() {
        return points;
    }

    public String getQty() {
        return qty;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
