/*
 * Keeps an editable list of order entries as four parallel lists indexed by row position: the
 * order-number text, the checked radio id for the order type, a commit-time string and an editable
 * flag. Rows come from addOrder or are rebuilt from a saved map by setOrderNumber and
 * setOrderNumberCannotEdit. getView binds each row and writes text and radio changes back into the
 * lists. getOrderNumber turns the rows into a map from order number to "type label**commit time".
 * Every method that adds, removes or clears rows touches all four lists together, so the lists
 * stay the same length.
 */
package com.velnorel.drone.play_activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velnorel.drone.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class OrderNumberAdapter extends BaseAdapter {
    Context context;
    /**
     * A complete order number is exactly 19 characters long; hasIncompleteOrderNumber and the
     * delete-button rule in getView both check this.
     */
    private final int ORDER_NAME_LENGTH = 19;
    List<String> orderNameList = new ArrayList<>();
    List<Integer> orderTypeList = new ArrayList<>();
    List<String> orderCommitTimeList = new ArrayList<>();
    Calendar calendars;
    List<Boolean> isEditableList = new ArrayList<>();

    public OrderNumberAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends a blank editable row with the first order type checked and the current time as its
     * commit time, then refreshes the list.
     */
    public void addOrder() {
        orderNameList.add("");
        orderTypeList.add(R.id.order_type_0);
        orderCommitTimeList.add(getTimeString());
        isEditableList.add(true);
        notifyDataSetChanged();

    }

    /**
     * Formats the current instant as "yyyy-MM-dd HH:mm:ss" at a fixed GMT+8 offset, whatever the
     * device time zone.
     */
    private String getTimeString() {
        calendars = Calendar.getInstance();
        calendars.setTimeZone(TimeZone.getTimeZone ("GMT+8:00"));
        SimpleDateFormat sy = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sy.format(calendars.getTime());
    }

    /**
     * Matches by substring against the labels from getOrderTypeString, so a stored value still
     * carrying a "**time" suffix resolves to its radio id; any value that matches no label falls
     * back to the first type.
     */
    private int getOrderTypeValue(String orderTypeValue) {
        if (orderTypeValue.contains("a. Upgrade warranty for my drone")) {
            return R.id.order_type_0;
        } else if (orderTypeValue.contains("b. Get extra battery")) {
            return R.id.order_type_1;
        } else if (orderTypeValue.contains("c. Get propellrs and guards")) {
            return R.id.order_type_2;
        } else if (orderTypeValue.contains("d. Get replacement motor")) {
            return R.id.order_type_3;
        }
        return R.id.order_type_0;
    }

    /**
     * Returns true if any row, including a blank one, is not exactly 19 characters long; an empty
     * list returns false.
     */
    public boolean hasIncompleteOrderNumber() {
        boolean isIncompleteOrderNumber = false;
        for (int i = 0; i < orderNameList.size(); i++) {
            if (orderNameList.get(i).length() != ORDER_NAME_LENGTH) {
                isIncompleteOrderNumber = true;
            }
        }
        return isIncompleteOrderNumber;
    }

    /**
     * The set collapses equal strings, so ["A", "A", ""] gives a set of 2 against 3 rows and
     * returns true; two blank rows also count as duplicates.
     */
    public boolean hasDuplicateOrderNumber() {
        HashSet<String> s = new HashSet<>(orderNameList);
        return s.size() < orderNameList.size();
    }

    public LinkedHashMap<String, String> getOrderNumber() {
        LinkedHashMap<String, String> orderNumberMap = new LinkedHashMap<>();
        for (int i = 0; i < orderNameList.size(); i++) {
            // Rows with an empty commit time store the label alone; otherwise "**" separates the
            // label from the time.
            String commitTime = TextUtils.isEmpty(orderCommitTimeList.get(i)) ? "" : "**" + orderCommitTimeList.get(i);
            // The key is the order number, so a repeated number overwrites the earlier value while
            // keeping its first insertion position.
            orderNumberMap.put(orderNameList.get(i), getOrderTypeString(orderTypeList.get(i)) + commitTime);
        }
        return orderNumberMap;
    }

    /**
     * Replaces all rows with the map entries in the map's iteration order, each editable and
     * stamped with the current time.
     */
    public void setOrderNumber(HashMap<String, String> OrderNumberMap) {
        orderTypeList.clear();
        orderCommitTimeList.clear();
        orderNameList.clear();
        isEditableList.clear();
        Set<HashMap.Entry<String, String>> entrySet = OrderNumberMap.entrySet();
        for (HashMap.Entry<String, String> entry : entrySet) {
            orderNameList.add(entry.getKey());
            orderTypeList.add(getOrderTypeValue(entry.getValue()));
            orderCommitTimeList.add(getTimeString());
            isEditableList.add(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the rows from a saved map as locked rows and takes each commit time back out of the
     * stored value.
     */
    public void setOrderNumberCannotEdit(HashMap<String, String> OrderNumberMap) {
        orderTypeList.clear();
        orderCommitTimeList.clear();
        orderNameList.clear();
        isEditableList.clear();
        Set<HashMap.Entry<String, String>> entrySet = OrderNumberMap.entrySet();
        for (HashMap.Entry<String, String> entry : entrySet) {
            orderNameList.add(entry.getKey());
            orderTypeList.add(getOrderTypeValue(entry.getValue()));
            isEditableList.add(false);
            if (entry.getValue().contains("**")) {
                // "label**T" becomes "label,T" and splits into ["label", "T"], giving "T"; a value
                // ending in "**" splits to one element and gives "".
                String[] temp = entry.getValue().replace("**", ",").split(",");
                orderCommitTimeList.add(temp.length>1 ? temp[1] : "");
            } else {
                orderCommitTimeList.add("");
            }
        }
        // Append an empty editable row for a new order
        orderNameList.add("");
        orderTypeList.add(R.id.order_type_0);
        orderCommitTimeList.add(getTimeString());
        isEditableList.add(true);
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return orderNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recycle_view_order_number_list, parent, false);
            ViewHolder holder = new ViewHolder(convertView);
            holder.orderNumberEditText.addTextChangedListener(new OrderTextWatcher(holder.orderNumberEditText));
            convertView.setTag(holder);

        }
        final ViewHolder finalHolder = (ViewHolder) convertView.getTag();
        // Views are recycled, so the enabled state is set on every bind in both directions.
        if (!isEditableList.get(position)) {
            finalHolder.orderNumberEditText.setEnabled(false);
        } else {
            finalHolder.orderNumberEditText.setEnabled(true);
        }
        // The delete button is hidden only on the first row while its number is not 19 characters
        // long; every other row always shows it.
        if (position != 0 || orderNameList.get(position).length() == ORDER_NAME_LENGTH) {
            finalHolder.orderDelete.setVisibility(View.VISIBLE);
        } else {
            finalHolder.orderDelete.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind, so the captured position refers to the row now
        // shown in this recycled view.
        finalHolder.orderDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderNameList.remove(position);
                orderTypeList.remove(position);
                orderCommitTimeList.remove(position);
                isEditableList.remove(position);
                // Removing the last row adds a blank one, so the list never stays empty.
                if (orderNameList.size() == 0) {
                    addOrder();
                }
                notifyDataSetChanged();
            }
        });
        // Copies the field's full text into orderNameList at this position on each change.
        finalHolder.orderNumberEditText.setMyTextWatch(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                orderNameList.set(position, finalHolder.orderNumberEditText.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The check() call below fires this listener and writes the same id back into
        // orderTypeList.
        finalHolder.orderType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                orderTypeList.set(position, checkedId);
            }
        });
        // The list values are applied after the listeners are attached, so the recycled view shows
        // this row's text and type.
        finalHolder.orderNumberEditText.setText(orderNameList.get(position));
        finalHolder.orderType.check(orderTypeList.get(position));
        return convertView;
    }

    /**
     * Reverses getOrderTypeValue, so the labels here must match the ones it searches for; an
     * unknown id returns the text "null", which getOrderTypeValue maps to the first type.
     */
    private String getOrderTypeString(int checkedId) {
        switch (checkedId) {
            case R.id.order_type_0:
                return "a. Upgrade warranty for my drone";
            case R.id.order_type_1:
                return "b. Get extra battery";
            case R.id.order_type_2:
                return "c. Get propellrs and guards";
            case R.id.order_type_3:
                return "d. Get replacement motor";
        }
        return "null";
    }

    /**
     * Holds the three child views found once when a row is inflated; getView stores it as the row
     * view's tag and reads it back on reuse.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        MyEditText orderNumberEditText;
        View orderDelete;
        RadioGroup orderType;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            orderNumberEditText = view.findViewById(R.id.order_number_edit_text);
            orderType = view.findViewById(R.id.order_type);
            orderDelete = view.findViewById(R.id.order_delete);
        }
    }
}
