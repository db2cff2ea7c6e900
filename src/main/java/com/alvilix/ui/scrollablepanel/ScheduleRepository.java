package com.alvilix.ui.scrollablepanel;

import java.util.List;

/**
 * Both colour methods take a list row's position and give its background colour; a saved item is
 * tied to the grid cell, row or column in the given target.
 */
interface ScheduleRepository {
    void saveCycle(WorkGSScheduleCycleEntity cycle, ScheduleCellTarget target);

    List<WorkGSScheduleShiftEntity> getShifts();

    int getCycleColor(int position);

    void saveShift(WorkGSScheduleShiftEntity shift, ScheduleCellTarget target);

    List<WorkGSScheduleCycleEntity> getCycles();

    int getShiftColor(int position);
}
