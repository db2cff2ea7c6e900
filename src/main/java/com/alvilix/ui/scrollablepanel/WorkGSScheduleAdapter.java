/*
 * Feeds a two-way scrolling grid: row 0 holds date headers, column 0 holds people, and every other
 * position shows one schedule cell for one person on one day. The lists are filled by setStudents,
 * setDays and setCells, and each grid count adds one for its header row or column, so panel
 * position (row, column) maps to cells[row-1][column-1]. onBindViewHolder picks a bind helper
 * through getItemViewType, and clicks open a ScheduleDialogFragment with a ScheduleCellTarget for
 * one day, one person's whole range or one cell. updateCell writes an assignment back into the
 * cell list using zero-based indices.
 */
package com.alvilix.ui.scrollablepanel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import compat.PermissionHelper;
import com.kelin.scrollablepanel.library.PanelAdapter;
import com.tencent.liteav.demo.common.R;

import java.util.ArrayList;
import java.util.List;

public class WorkGSScheduleAdapter extends PanelAdapter {
    /**
     * People shown in column 0, in the same order as the outer list of cells.
     */
    private List<WorkGSScheduleStudentEntity> students = new ArrayList<WorkGSScheduleStudentEntity>();
    private List<DayInfoEntity> days = new ArrayList<DayInfoEntity>();
    /**
     * Cells indexed [person][day], parallel to students and days.
     */
    private List<List<WorkGSScheduleDayEntity>> cells = new ArrayList<List<WorkGSScheduleDayEntity>>();
    /**
     * Supplies cell colours, shift indices and the fragment manager that shows the dialog.
     */
    private WorkGSScheduleActivity activity;


    public WorkGSScheduleAdapter(WorkGSScheduleActivity activity) {
        this.activity = activity;
    }

    /**
     * 标题
     */
    private static class TitleViewHolder extends RecyclerView.ViewHolder {
        /**
         * The corner holder's view is never bound, because view type 4 does nothing in
         * onBindViewHolder.
         */
        public TextView titleView;

        public TitleViewHolder(View rootView) {
            super(rootView);
            titleView = (TextView) rootView.findViewById(R.id.title);
        }

    }


    private static class DayViewHolder extends RecyclerView.ViewHolder {
        public TextView dayLabel;
        public TextView dayDetail;

        public DayViewHolder(View rootView) {
            super(rootView);
            dayLabel = (TextView) rootView.findViewById(2131296468);
            dayDetail = (TextView) rootView.findViewById(2131297324);
        }

    }

    private static class StudentViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public StudentViewHolder(View rootView) {
            super(rootView);
            nameView = rootView.findViewById(2131297305);
        }
    }

    private static class CellViewHolder extends RecyclerView.ViewHolder {
        public View itemRoot;
        public View cellView;
        public TextView label;
        public TextView detail;

        public CellViewHolder(View rootView) {
            super(rootView);
            itemRoot = rootView;
            cellView = rootView.findViewById(2131296565);
            label = rootView.findViewById(2131296334);
            detail = rootView.findViewById(2131296927);
        }

    }

    @Override
    public int getColumnCount() {
        // One extra column for the people column, so 7 days give 8 columns.
        return days.size() + 1;
    }

    @Override
    public int getRowCount() {
        // One extra row for the date header row, so 5 people give 6 rows.
        return students.size() + 1;
    }

    @Override
    public int getItemViewType(int row, int column) {
        // The view type: 4 is the corner title, 0 a person, 1 a date header and 2 a data cell, the
        // same codes used by onCreateViewHolder and onBindViewHolder.
        if (column == 0 && row == 0) { // 左上：标题
            return 4;
        } else if (column == 0) {
            return 0;
        } else if (row == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    private void bindDayHeader(final int position, final DayViewHolder viewHolder) {
        // The panel column is one past the day index, so column 1 shows days[0].
        DayInfoEntity anyDay = days.get(position - 1);
        if (anyDay != null && position > 0) {
            viewHolder.dayLabel.setText(anyDay.getDayList());
            viewHolder.dayDetail.setText(anyDay.getDayXq());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScheduleDialogFragment dialogFragment = new ScheduleDialogFragment();
                    DayInfoEntity anyDay = getDay(position - 1);
                    // Row -1 and a null person code mark a target covering every person on this
                    // one day; start and end day are the same day.
                    dialogFragment.setData(activity, new ScheduleCellTarget(-1, position - 1, null, anyDay.dayList, anyDay.dayList));
                    dialogFragment.show(activity.getSupportFragmentManager(), "选择班次或周期");
                }
            });

        }
    }

    private void bindCell(final int row, final int column, final CellViewHolder viewHolder) {

        // row - 1 : 减去上面的日期行
        // column - 1: 减去左边的人员列
        WorkGSScheduleDayEntity anyCell = cells.get(row - 1).get(column - 1);


        /*
         * 不是正常班组(有假期安排), 设置安排颜色亮黄
         */
        if (anyCell != null) {
            // Extra shifts with a leave type are yellow; extra shifts without one are coloured by
            // activity.getDayColor from the index that updateCell stores; all other cells use a
            // fixed resource colour.
            if (anyCell.isExtraShift()) { // 是有效班次安排，还是假期安排
                    /*
                     * 设置假期和班次背景色
                     */

                if (anyCell.hasJqType()) { // 请假或自定义安排
                    viewHolder.cellView.setBackgroundColor(0xffffff00);
                } else { // 无假只安排班次
                    viewHolder.cellView.setBackgroundColor(activity.getDayColor(anyCell.color));
                }
            } else {
                viewHolder.cellView.setBackgroundColor(PermissionHelper.getColor(activity, 2131099881));
            }

            viewHolder.label.setText(anyCell.getDisplayText());
            // The click listener below is attached only for partial leave, matching this clickable
            // flag.
            viewHolder.itemView.setClickable(anyCell.isPartialLeave());

            if (anyCell.isPartialLeave()) { // 局部类假期可供安排操作
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ScheduleDialogFragment dialogFragment = new ScheduleDialogFragment();
                        WorkGSScheduleStudentEntity student = getStudent(row - 1);
                        DayInfoEntity anyDay = getDay(column - 1);
                        // Targets one person and one day by zero-based index, with the same day as
                        // start and end.
                        dialogFragment.setData(activity, new ScheduleCellTarget(row - 1, column - 1, student.psnCode, anyDay.dayList, anyDay.dayList));
                        dialogFragment.show(activity.getSupportFragmentManager(), "选择班次或周期");
                    }
                });
            }
        }
    }

    private void bindStudent(final int position, final StudentViewHolder viewHolder) {
        WorkGSScheduleStudentEntity anyStudent = students.get(position - 1);
        if (anyStudent != null && position > 0) {
            viewHolder.nameView.setText(anyStudent.getStuName());
            // Types equal to "bz", ignoring case, get blue text; every other type gets orange.
            if (!anyStudent.bzType.equalsIgnoreCase("bz"))
                viewHolder.nameView.setTextColor(0xfff59646);
            else
                viewHolder.nameView.setTextColor(0xff527ad8);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no days loaded, getFirstDay and getLastDay would give null, so the
                    // dialog is skipped.
                    if (students == null || days.size() <= 0) {
                        return;
                    }
                    ScheduleDialogFragment dialogFragment = new ScheduleDialogFragment();
                    WorkGSScheduleStudentEntity student = getStudent(position - 1);
                    // Column -1 marks a target covering this person across the whole loaded range,
                    // from the first day to the last.
                    dialogFragment.setData(activity, new ScheduleCellTarget(position - 1, -1, student.psnCode, getFirstDay().dayList, getLastDay().dayList));

                    dialogFragment.show(activity.getSupportFragmentManager(), "选择班次或周期");
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int row, int column) {
        // getItemViewType only yields 0, 1, 2 or 4, so the default branch just falls back to cell
        // binding.
        int viewType = getItemViewType(row, column);
        switch (viewType) {
            case 0:
                bindStudent(row, (StudentViewHolder) holder);
                break;
            case 1:
                bindDayHeader(column, (DayViewHolder) holder);
                break;
            case 2:
                bindCell(row, column, (CellViewHolder) holder);
                break;
            case 4:
                break;
            default:
                bindCell(row, column, (CellViewHolder) holder);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each view type inflates its own layout; type 2 and any unknown type get a cell holder.
        switch (viewType) {
            case 1:
                return new DayViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(2131492981, parent, false));

            case 0:
                return new StudentViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(2131492983, parent, false));
            case 4:
                return new TitleViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(2131492984, parent, false));
            case 2:
            default:
                return new CellViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(2131492982, parent, false));

        }


    }

    /**
     * Number of grid rows: the people plus the date header row.
     */
    public int getStudentCount() {
        // Gives the same value as getRowCount.
        return students.size() + 1;
    }

    /**
     * Returns null when no days are loaded.
     */
    public DayInfoEntity getFirstDay() {
        if (students != null && days.size() > 0) {
            return days.get(0);
        }
        return null;
    }

    /**
     * Index is zero-based into days; an index past the end gives null.
     */
    public DayInfoEntity getDay(int index) {
        if (students != null && days.size() > index) {
            return days.get(index);
        }
        return null;
    }

    public WorkGSScheduleStudentEntity getStudent(int index) {
        if (students != null && students.size() > index) {
            return students.get(index);
        }
        return null;
    }

    /**
     * Returns null when no days are loaded.
     */
    public DayInfoEntity getLastDay() {
        if (students != null && days.size() > 0) {
            return days.get(days.size() - 1);
        }
        return null;
    }

    public List<List<WorkGSScheduleDayEntity>> getCells() {
        return cells;
    }

    public void setDays(List<DayInfoEntity> days) {
        this.days = days;
    }

    /**
     * Row and column are zero-based indices into cells and days, not panel positions. Out-of-range
     * indices return false; an empty bzId leaves the cell unchanged but still returns true. The
     * panel is not redrawn here.
     */
    public boolean updateCell(int row, int column, WorkGSScheduleAssignEntity assignEntity) {
        if (students == null || days == null || cells == null
                || row >= cells.size() || column >= days.size()) {
            return false;
        }

        WorkGSScheduleDayEntity dayCell = cells.get(row).get(column);
        if (assignEntity.bzId.isEmpty()) {
            return true;
        }
        dayCell.bzId = assignEntity.bzId;
        dayCell.bzJc = assignEntity.bzJc;
        // Stores the shift's index rather than a colour; bindCell turns it into a colour through
        // activity.getDayColor.
        dayCell.color = activity.indexOfShift(dayCell.bzId);

        return true;
    }

    /**
     * Keeps the given list itself, so later changes to that list show up in the grid.
     */
    public void setCells(List<List<WorkGSScheduleDayEntity>> cells) {
        this.cells = cells;
    }

    public void setStudents(List<WorkGSScheduleStudentEntity> students) {
        this.students = students;
    }

}
