/*
 * Shows employees as checkbox rows and stores each selection on the entity itself. Checking a box
 * writes its state into that entity's selected flag through setItemSelected, and
 * getSelectedPsncodes later joins the psncode of every selected entity into one comma-separated
 * string. Because the state lives in the entities and not in the views, it survives row reuse and
 * redrawing.
 */
package com.alvilix.ui.scrollablepanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

public class EmployeeListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's entities are changed in place when their selected flag is set.
     */
    private List<WorkGSScheduleEmployeeEntity> employees;

    public EmployeeListAdapter(Context context, List<WorkGSScheduleEmployeeEntity> employees) {
        inflater = LayoutInflater.from(context);
        this.employees = employees;
    }

    /**
     * For psncodes 01 (selected), 02 (not) and 03 (selected), the builder holds "01,03," and the
     * trailing comma is cut, giving "01,03"; with nothing selected the result is the empty string.
     */
    public String getSelectedPsncodes() {
        StringBuilder text = new StringBuilder(256);

        for (WorkGSScheduleEmployeeEntity emp : employees) {
            if (emp.selected) {
                text.append(emp.psncode);
                text.append(",");
            }
        }

        if (text.length() > 0) {
            return text.substring(0, text.length() - 1);
        }
        return "";
    }

    public void setItemSelected(int index, boolean selected) {
        // A null or empty list makes this a silent no-op; otherwise the index must lie within the
        // list.
        if (employees == null || employees.size() <= 0) return;
        WorkGSScheduleEmployeeEntity emp = employees.get(index);
        emp.selected = selected;
    }

    @Override
    public int getCount() {
        return employees.size();
    }

    @Override
    public Object getItem(int i) {
        return employees.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EmployeeViewHolder holder = null;
        WorkGSScheduleEmployeeEntity e = employees.get(position);

        if (convertView == null) {
            holder = new EmployeeViewHolder();
            convertView = inflater.inflate(R.layout.schedule_employee_list_item, parent, false);
            holder.checkBox = convertView.findViewById(R.id.scheduleemployeelistitem_check);
            convertView.setTag(holder);
        } else {
            holder = (EmployeeViewHolder) convertView.getTag();
        }

        holder.checkBox.setText(e.toString());
        // The old listener from a recycled row is removed before the checked state is set, so
        // it does not run for its previous position.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(e.selected);
        // A new listener is made on each bind and captures this call's position, so a toggle
        // updates the entity that the row now shows.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                setItemSelected(position, checked);
            }
        });

        return convertView;
    }

    private final class EmployeeViewHolder {
        CheckBox checkBox;
    }
}
