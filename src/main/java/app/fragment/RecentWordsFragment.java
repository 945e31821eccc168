/*
 * Shows the words stored with type code 2 (the code WordDetailFragment uses when it records a
 * looked-up word) as a vertical list, with a bar chart above it counting those words per calendar
 * month. onCreateView loads the list once into the searches field, hands it to the adapter, and
 * then calls loadChartData, which rebuilds the bar entries and month labels from that same list.
 * The chart's tap listener reads monthLabels, so the labels must be filled before a bar can be
 * selected. openFragment swaps another fragment into the activity's frame container and keeps this
 * one on the back stack.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.adapter.RecentWordsAdapter;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import com.dortano.modernurdudictionary.R;
import com.dortano.modernurdudictionary.utils.DatabaseHelper;

import app.model.FavoriteWord;

import java.util.ArrayList;

public class RecentWordsFragment extends Fragment {
    private RecyclerView recyclerView;
    private RecentWordsAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Stays null until onCreateView queries the database; loadChartData draws nothing while it is
     * null.
     */
    ArrayList<FavoriteWord> searches = null;
    View rootView;
    DatabaseHelper historyDatabase;
    BarChart chart;
    /**
     * Filled only by getMonthLabels and cleared at the start of loadChartData; label i names the
     * month whose count sits at bar index i.
     */
    ArrayList<String> monthLabels = new ArrayList<>();
    ArrayList<BarEntry> barEntries = new ArrayList<>();

    /**
     * Appends the twelve labels to the shared field rather than building a new list, so the field
     * must be cleared first or it grows by twelve on each call; loadChartData does that clear.
     */
    private ArrayList<String> getMonthLabels() {
        monthLabels.add("JAN");
        monthLabels.add("FEB");
        monthLabels.add("MAR");
        monthLabels.add("APR");
        monthLabels.add("MAY");
        monthLabels.add("JUN");
        monthLabels.add("JUL");
        monthLabels.add("AUG");
        monthLabels.add("SEP");
        monthLabels.add("OCT");
        monthLabels.add("NOV");
        monthLabels.add("DEC");
        return monthLabels;
    }

    @Override
    @SuppressLint("WrongConstant")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_recent_words, null);
        recyclerView = rootView.findViewById(R.id.rv_recent_words);
        chart = rootView.findViewById(R.id.chart);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        historyDatabase = new DatabaseHelper(getContext());
        // Type 2 matches the code passed to insertWord when a word detail is opened, so the list
        // and chart show those recorded lookups.
        searches = historyDatabase.getWordsByType(2);
        adapter = new RecentWordsAdapter(searches, getContext(), this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The toolbar title lives in the host activity; if it has no tv_toolbar view or the font
        // asset can't be loaded, the exception is caught and printed so the fragment still shows.
        try {
            TextView title = getActivity().findViewById(R.id.tv_toolbar);
            title.setText("Recent Words");
            title.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/boldp.ttf"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after searches is set, because loadChartData skips everything on a null list.
        loadChartData();
        return rootView;
    }

    /**
     * The given bundle becomes the new fragment's arguments; replace removes this fragment from
     * the frame, and addToBackStack lets the back button bring it back.
     */
    public void openFragment(Fragment fragment, Bundle values) {
        fragment.setArguments(values);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, fragment, "fragment");
        // fade transition
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack("Frag");
        transaction.commit();
    }

    public void loadChartData() {
        // Both lists are cleared so that a repeated call builds exactly twelve bars and twelve
        // labels again instead of appending to the old ones.
        monthLabels.clear();
        barEntries.clear();


        if (searches != null) {

            //contains counts in order (position 0=jan,1=feb...)
            ArrayList<Integer> monthCounts = new ArrayList<>();

            //initialize all counts with 0
            for (int i = 0; i < 12; i++) {
                // Twelve zero slots exist before counting, so a month with no words still gets a
                // bar of height 0.
                monthCounts.add(i, 0);
            }

            //calculate counts
            for (int i = 0; i < searches.size(); i++) {
                // getMonth is treated as 1 to 12; any other value matches no case and is left out
                // of both the bars and the total. For example, months 3, 3 and 11 give a count of
                // 2 at index 2 and 1 at index 10.
                int month = searches.get(i).getMonth();
                switch (month) {
                    case 1:
                        monthCounts.set(0, monthCounts.get(0) + 1);
                        break;
                    case 2:
                        monthCounts.set(1, monthCounts.get(1) + 1);
                        break;
                    case 3:
                        monthCounts.set(2, monthCounts.get(2) + 1);
                        break;
                    case 4:
                        monthCounts.set(3, monthCounts.get(3) + 1);
                        break;
                    case 5:
                        monthCounts.set(4, monthCounts.get(4) + 1);
                        break;
                    case 6:
                        monthCounts.set(5, monthCounts.get(5) + 1);
                        break;
                    case 7:
                        monthCounts.set(6, monthCounts.get(6) + 1);
                        break;
                    case 8:
                        monthCounts.set(7, monthCounts.get(7) + 1);
                        break;
                    case 9:
                        monthCounts.set(8, monthCounts.get(8) + 1);
                        break;
                    case 10:
                        monthCounts.set(9, monthCounts.get(9) + 1);
                        break;
                    case 11:
                        monthCounts.set(10, monthCounts.get(10) + 1);
                        break;
                    case 12:
                        monthCounts.set(11, monthCounts.get(11) + 1);
                        break;
                }
            }

            //prepare barentries
            for (int i = 0; i < 12; i++) {
                // BarEntry takes the value first and the x index second, so bar i has height
                // monthCounts[i] and lines up with label i.
                barEntries.add(new BarEntry(monthCounts.get(i), i));
            }

            //prepare dataset
            BarDataSet bardataSet = new BarDataSet(barEntries, "Words");
            bardataSet.setColor(Color.parseColor("#12bbff"));

            //prepare data
            BarData barData = new BarData(getMonthLabels(), bardataSet);
            barData.setValueTextSize(13);

            //count total number of searches
            int count = 0;
            // The total counts only searches whose month was 1 to 12; with the example above it is
            // 3.
            for (int i = 0; i < monthCounts.size(); i++) {
                count = count + monthCounts.get(i);

            }

            chart.setData(barData);
            chart.setDescription("Total Words Searched = " + count);
            // Animates both axes over two seconds each; invalidate then redraws the chart with the
            // new data.
            chart.animateXY(2000, 2000);
            chart.invalidate();

            // Tapping a bar opens a dialog naming that month and its count; clearing the selection
            // does nothing.
            chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
                    // getXIndex() is 0 to 11 and picks the month label from the list the chart
                    // already holds. getVal() is a float, so five searches read as "5.0".
                    dlg.setTitle("Words Searched in "+monthLabels.get(e.getXIndex()));
                    dlg.setMessage("You have searched "+e.getVal()+" words in "+monthLabels.get(e.getXIndex()));
                    dlg.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dlg.show();
                }

                @Override
                public void onNothingSelected() {

                }
            });
        }
    }
}
