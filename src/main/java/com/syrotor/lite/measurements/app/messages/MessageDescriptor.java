/*
 * Abstract description of a message item: category, name, numeric code and detail, plus a shared
 * fallback name.
 */
package com.syrotor.lite.measurements.app.messages;

public abstract class MessageDescriptor {

    public abstract String getCategory();

    public abstract String getName();

    public abstract int getCode();

    public abstract String getDetail();

    private static String defaultName = "Other";

    public String getDefaultName() {
        return defaultName;
    }

    @Override
    public String toString() {
        // Joins the non-null parts with no separators, and the code is always included. For
        // example, category ui, name btn, code 7 and detail click give uibtn7click.
        StringBuilder sb = new StringBuilder();
        if (getCategory() != null) {
            sb.append(getCategory());
        }
        if (getName() != null) {
            sb.append(getName());
        }
        sb.append(getCode());

        if (getDetail() != null) {
            sb.append(getDetail());
        }

        return sb.toString();
    }
}
