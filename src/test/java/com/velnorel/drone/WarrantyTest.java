/*
 * Robolectric tests of the warranty upgrade form, which a signed-in user reaches from the help tab
 * of the launcher activity. The helpers reach into the form's order list. Its ListView adapter is
 * a HeaderViewListAdapter whose position 0 is the header holding the name and email fields. The
 * wrapped OrderNumberAdapter holds one row per order number. The tests cover showing a stored
 * profile, editing rows, the checks and merge done on save, a save made before the profile is
 * read, a form opened with no user, and the number-entry dialog.
 */
package com.velnorel.drone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kongzue.dialogx.dialogs.InputDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.velnorel.drone.play_activity.OrderNumberAdapter;
import com.velnorel.drone.play_activity.PlayActivity;
import com.velnorel.drone.play_activity.WarrantyUpgradeApplicationActivity;
import com.velnorel.drone.play_activity.WarrantyUpgradeApplicationProfile;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WarrantyTest extends AppTest {
    /**
     * Seventeen typed digits come back in this form: "12345678901234567" is split 3-7-7 into 123,
     * 4567890 and 1234567, joined by dashes.
     */
    private static final String NUMBER = "123-4567890-1234567";

    /**
     * Signs in and opens the form from the help tab.
     */
    private static WarrantyUpgradeApplicationActivity open() {
        // Sign-in must come before launch, because a form opened with no user shows "Not logged
        // in" and finishes.
        signIn();
        PlayActivity play = launch();
        fragmentView(play, R.id.guide_fragment).findViewById(R.id.warranty_upgrade_application).performClick();
        return start(play, WarrantyUpgradeApplicationActivity.class).get();
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter only when a header or footer is added,
     * so this cast relies on the form adding one.
     */
    private static HeaderViewListAdapter list(WarrantyUpgradeApplicationActivity form) {
        return (HeaderViewListAdapter) ((ListView) form.findViewById(R.id.order_number_recycler_view)).getAdapter();
    }

    private static OrderNumberAdapter adapter(WarrantyUpgradeApplicationActivity form) {
        return (OrderNumberAdapter) list(form).getWrappedAdapter();
    }

    private static View row(WarrantyUpgradeApplicationActivity form, int position) {
        // A null convertView asks for a new row on each call, so the tests fetch a row again after
        // each change instead of reusing an old view.
        return adapter(form).getView(position, null, form.findViewById(R.id.order_number_recycler_view));
    }

    private static EditText number(WarrantyUpgradeApplicationActivity form, int position) {
        return row(form, position).findViewById(R.id.order_number_edit_text);
    }

    private static TextView header(WarrantyUpgradeApplicationActivity form, int id) {
        return list(form).getView(0, null, null).findViewById(id);
    }

    private static void save(WarrantyUpgradeApplicationActivity form) {
        form.findViewById(R.id.save_btn).performClick();
        idle();
    }

    @Test
    public void loadShowsTheStoredProfile() {
        WarrantyUpgradeApplicationProfile stored = new WarrantyUpgradeApplicationProfile();
        stored.setName("Ann Pilot");
        stored.setEmail("ann@example.com");
        // Stored values take the form "type**time", and the type's letter picks the radio button:
        // a gives order_type_0 and c gives order_type_2, as the asserts below show.
        stored.Order_number_dic.put("111-1111111-1111111", "a. Upgrade warranty for my drone**2026-01-01 10:00:00");
        stored.Order_number_dic.put("222-2222222-2222222", "c. Get propellrs and guards**2026-02-01 10:00:00");
        store(stored);
        WarrantyUpgradeApplicationActivity form = open();
        assertEquals("Ann Pilot", header(form, R.id.name_text).getText().toString());
        assertEquals("ann@example.com", header(form, R.id.email_text).getText().toString());
        // There are three rows: the two stored numbers plus one empty, editable row at the end.
        assertEquals(3, adapter(form).getCount());
        Map<String, Integer> types = new HashMap<>();
        // The types are gathered into a map, so the test does not depend on the order in which the
        // stored numbers come out; stored numbers are shown disabled.
        for (int i = 0; i < 2; i++) {
            View row = row(form, i);
            EditText number = row.findViewById(R.id.order_number_edit_text);
            assertFalse(number.isEnabled());
            types.put(number.getText().toString(), ((RadioGroup) row.findViewById(R.id.order_type)).getCheckedRadioButtonId());
        }
        assertEquals(Map.of("111-1111111-1111111", R.id.order_type_0, "222-2222222-2222222", R.id.order_type_2), types);
        assertTrue(number(form, 2).isEnabled());
        assertEquals("", number(form, 2).getText().toString());
    }

    @Test
    public void rowsAreAddedTypedAndDeleted() {
        WarrantyUpgradeApplicationActivity form = open();
        OrderNumberAdapter adapter = adapter(form);
        assertEquals(1, adapter.getCount());
        form.findViewById(R.id.add_order_number).performClick();
        assertEquals(2, adapter.getCount());
        View row = row(form, 1);
        EditText number = row.findViewById(R.id.order_number_edit_text);
        number.setText("12345678901234567");
        assertEquals(NUMBER, number.getText().toString());
        ((RadioGroup) row.findViewById(R.id.order_type)).check(R.id.order_type_3);
        assertTrue(adapter.getOrderNumber().get(NUMBER).startsWith("d. Get replacement motor**"));

        // Deleting the second row leaves one, and that sole row hides its delete button while it
        // is empty.
        row.findViewById(R.id.order_delete).performClick();
        assertEquals(1, adapter.getCount());
        assertEquals(View.GONE, row(form, 0).findViewById(R.id.order_delete).getVisibility());
        number(form, 0).setText(NUMBER);
        View only = row(form, 0);
        assertEquals(View.VISIBLE, only.findViewById(R.id.order_delete).getVisibility());
        // Once the only row has text, deleting it clears the row rather than removing it, so the
        // count stays at 1.
        only.findViewById(R.id.order_delete).performClick();
        assertEquals(1, adapter.getCount());
        assertEquals("", number(form, 0).getText().toString());

        // setOrderNumber replaces all rows and adds no empty row after them. getOrderNumber gives
        // each type back with a "**" suffix even when none was set.
        adapter.setOrderNumber(new HashMap<>(Map.of(NUMBER, "b. Get extra battery", "111-1111111-1111111", "c. Get propellrs and guards")));
        assertEquals(2, adapter.getCount());
        assertTrue(adapter.getOrderNumber().get(NUMBER).startsWith("b. Get extra battery**"));
    }

    @Test
    public void saveChecksTheNumbersThenMergesTheProfile() {
        WarrantyUpgradeApplicationActivity form = open();
        // Ten digits make an incomplete number, so save refuses it and the stored profile keeps no
        // orders.
        number(form, 0).setText("1234567890");
        save(form);
        assertEquals("Please complete or delete the incomplete order number", toast());
        assertTrue(read(WarrantyUpgradeApplicationProfile.class).Order_number_dic.isEmpty());

        number(form, 0).setText(NUMBER);
        form.findViewById(R.id.add_order_number).performClick();
        number(form, 1).setText(NUMBER);
        save(form);
        assertEquals("Please do not enter a duplicate order number", toast());

        row(form, 1).findViewById(R.id.order_delete).performClick();
        ((RadioGroup) row(form, 0).findViewById(R.id.order_type)).check(R.id.order_type_1);
        header(form, R.id.name_text).setText("Ann Pilot");
        // This save is clicked and back is pressed before the looper runs. Two seconds later
        // toast() still gives the duplicate message, so this pass reports no success, yet the save
        // after it works.
        form.findViewById(R.id.save_btn).performClick();
        form.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Please do not enter a duplicate order number", toast());
        save(form);
        assertEquals("Successfully saved", toast());
        WarrantyUpgradeApplicationProfile saved = read(WarrantyUpgradeApplicationProfile.class);
        assertEquals("Ann Pilot", saved.getName());
        // The email was never typed into the header, yet the saved profile carries AppTest's
        // EMAIL.
        assertEquals(EMAIL, saved.getEmail());
        // The single remaining number is stored, and its value ends in a time of the form
        // yyyy-MM-dd HH:mm:ss.
        assertEquals(1, saved.Order_number_dic.size());
        assertTrue(saved.Order_number_dic.get(NUMBER).matches("b\\. Get extra battery\\*\\*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(Constants.getIsUploadWarrantyProfileSuccess(form));
    }

    @Test
    public void saveBeforeTheReadAsksToWait() {
        signIn();
        PlayActivity play = launch();
        fragmentView(play, R.id.guide_fragment).findViewById(R.id.warranty_upgrade_application).performClick();
        Intent intent = shadowOf(play).getNextStartedActivity();
        // Only create() runs and the looper is not idled, so the profile read is not yet done when
        // save is clicked.
        WarrantyUpgradeApplicationActivity form = Robolectric.buildActivity(WarrantyUpgradeApplicationActivity.class, intent).create().get();
        form.findViewById(R.id.save_btn).performClick();
        assertEquals("Syncing data, please try again later", toast());
    }

    @Test
    public void formWithoutASignedInUserCloses() {
        WarrantyUpgradeApplicationActivity form = Robolectric.buildActivity(WarrantyUpgradeApplicationActivity.class).setup().get();
        assertEquals("Not logged in", toast());
        assertTrue(form.isFinishing());
    }

    @Test
    public void editTextDialogFormatsTheOrderNumber() {
        WarrantyUpgradeApplicationActivity form = open();
        TextView target = new TextView(form);
        // Phone input is used with the flag set to true; confirming the dialog writes the
        // dash-formatted number into the given TextView.
        form.showEditTextDialog(target, InputType.TYPE_CLASS_PHONE, true);
        List<BaseDialog> dialogs = BaseDialog.getRunningDialogList();
        InputDialog dialog = (InputDialog) dialogs.get(dialogs.size() - 1);
        dialog.getDialogImpl().txtInput.setText("12345678901234567");
        dialog.getDialogImpl().btnSelectPositive.performClick();
        assertEquals(NUMBER, target.getText().toString());
    }
}
