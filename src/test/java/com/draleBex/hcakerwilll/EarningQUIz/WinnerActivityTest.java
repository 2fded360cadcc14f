/*
 * Checks the winners screen against the quiz service. Two scores are recorded for game 7, and the
 * list must show them best first, with the layout's label prefixes and the user names the service
 * maps from user ids.
 */
package com.draleBex.hcakerwilll.EarningQUIz;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WinnerActivityTest {
    @Rule
    public Start.Service service = new Start.Service();

    /**
     * Joins one row's five fields in display order with bars, so a whole row compares as one
     * string.
     */
    static String row(WinnerAdapter.ViewHolder holder) {
        return holder.tv_name.getText() + "|" + holder.tv_gift.getText() + "|" + holder.tv_position.getText()
                + "|" + holder.tv_date.getText() + "|" + holder.tv_quiznum.getText();
    }

    @Test
    public void listsRecordedScoresBestFirstWithTheLayoutsLabels() throws Exception {
        Start.post("InsertGame", "UserID=u1&GameID=7&Score=1");
        Start.post("InsertGame", "UserID=u9&GameID=7&Score=3");
        WinnerActivity winners = Robolectric.buildActivity(WinnerActivity.class).setup().get();
        // Rows exist only after the reply is parsed and laid out, so the looper runs until both
        // appear.
        Start.waitFor(() -> winners.recyclerView.getChildCount() == 2);
        String today = LocalDate.now().toString();
        WinnerAdapter.ViewHolder first = (WinnerAdapter.ViewHolder) winners.recyclerView.findViewHolderForAdapterPosition(0);
        WinnerAdapter.ViewHolder second = (WinnerAdapter.ViewHolder) winners.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals("Winners", winners.getTitle().toString());
        assertEquals("u9|Gift :  Gold coin|Position :  1|Date :  " + today + "|Quiz No :  7", row(first));
        // u1 shows as Asha from the service's player names and gets the second-place gift; u9 has
        // no name, so its id is shown.
        assertEquals("Asha|Gift :  Silver coin|Position :  2|Date :  " + today + "|Quiz No :  7", row(second));
        // Rebinding the first holder to position 1 must overwrite every field, leaving nothing
        // from the first row.
        winners.recyclerView.getAdapter().onBindViewHolder(first, 1);
        assertEquals(row(second), row(first));
    }
}
