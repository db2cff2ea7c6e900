/*
 * Shows the repository's cycles in a list inside the schedule selection dialog. When one is
 * tapped, it saves that cycle for the target cell through the repository and closes the dialog.
 * newInstance wires in the dialog, repository and target before the fragment is shown, and
 * onCreateView then builds the adapter from host.getCycles().
 */
package com.alvilix.ui.scrollablepanel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public class CycleListFragment extends Fragment {
    private ListView listView;
    private CycleListAdapter adapter;
    private DialogFragment parentDialog;
    private ScheduleRepository host;
    private ScheduleCellTarget selection;

    /**
     * The dialog, repository and target are kept only in fields, not in the arguments bundle, so
     * they must be set through this factory before the fragment is attached.
     */
    public static CycleListFragment newInstance(DialogFragment parent, ScheduleRepository host, ScheduleCellTarget target) {
        Bundle args = new Bundle();

        CycleListFragment fragment = new CycleListFragment();
        fragment.parentDialog = parent;
        fragment.host = host;
        fragment.selection = target;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_cycle_list, container, false);

        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int index, long arg3) {
                WorkGSScheduleCycleEntity item = (WorkGSScheduleCycleEntity) av.getAdapter().getItem(index);
                if (item == null) return;
                if (host != null) {
                    host.saveCycle(item, selection);
                    parentDialog.dismiss();
                }
            }
        });

        // Without a host no adapter is set, so the list stays empty and no click can reach the
        // save path.
        if (host != null) {
            adapter = new CycleListAdapter(getActivity(), host.getCycles(), host);
            listView.setAdapter(adapter);
        }

        return view;
    }
}
