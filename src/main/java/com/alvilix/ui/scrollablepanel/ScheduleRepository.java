/*
 * Declares storage for shift and cycle entities: reading each list, counting each kind, and saving
 * one against a ScheduleCellTarget.
 */
package com.alvilix.ui.scrollablepanel;

import java.util.List;

interface ScheduleRepository {
    void saveCycle(WorkGSScheduleCycleEntity cycle, ScheduleCellTarget target);

    List<WorkGSScheduleShiftEntity> getShifts();

    int countShifts(int currentCount);

    void saveShift(WorkGSScheduleShiftEntity shift, ScheduleCellTarget target);

    List<WorkGSScheduleCycleEntity> getCycles();

    int countCycles(int currentCount);
}
