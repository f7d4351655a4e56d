/*
 * Drives the file picker end to end under Robolectric. Each test writes real files into an "fw"
 * folder on mounted external storage and launches PickActivity from a host activity with the
 * intent FilePicker builds. It then clicks rows and toolbar views and checks the list, the result
 * intent or the files on disk. The helpers follow one pattern: a click is followed by idling the
 * main looper, so posted UI updates have landed before anything is read. The sort test instead
 * applies the view model's comparator directly to four fixed files for each of the seven sort
 * ways.
 */
package com.jieli.filepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jieli.filepicker.adapter.PathAdapter;
import com.jieli.filepicker.adapter.SortWayAdapter;
import com.jieli.filepicker.constant.Constant;
import com.jieli.filepicker.dialog.SortWayDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickActivityTest {

    /** Loaded by PickActivity through Class.forName (a nested class: needs its binary name). */
    public static class BinOnly implements FileFilter {
        @Override
        public boolean accept(File file) {
            // Matches by name alone, so a folder is rejected unless its name ends in ".bin". With
            // this filter, only a.bin and b.bin from the setup are listed.
            return file.getName().endsWith(".bin");
        }
    }

    /**
     * Folder the tests browse; setUp sets it again before every test.
     */
    private File dir;

    @Before
    public void setUp() throws IOException {
        // Marks external storage as mounted before anything resolves the folder under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = new File(Environment.getExternalStorageDirectory(), "fw");
        // Three files of distinct sizes; c.txt is the one a .bin filter must hide.
        file("a.bin", 10);
        file("b.bin", 300);
        file("c.txt", 100);
    }

    private File file(String name, int size) throws IOException {
        File f = new File(dir, name);
        // Creates any missing parents, so names such as "sub/z.bin" also create the sub folder.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The contents are zeros; only the length matters, as the file size.
            out.write(new byte[size]);
        }
        return f;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted UI updates have happened before the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the picker the way a caller does, from an activity of its own. */
    private PickActivity open(FilePicker picker, File start) {
        // setup() takes the host through create, start and resume, so it can start activities.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        picker.withActivity(host).withRequestCode(7).start(start.getPath());
        // Takes the intent FilePicker issued through startActivityForResult. Building PickActivity
        // from it reproduces the real launch extras, including the start folder.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PickActivity pick = Robolectric.buildActivity(PickActivity.class, intent).setup().get();
        idle();
        return pick;
    }

    private static RecyclerView list(PickActivity pick) {
        // The picker fragment's root view is itself the RecyclerView.
        return (RecyclerView) pick.getSupportFragmentManager().findFragmentById(R.id.fragment_picker).requireView();
    }

    private static List<String> rows(PickActivity pick) {
        RecyclerView rv = list(pick);
        List<String> names = new ArrayList<>();
        // Reads only attached rows, in screen order, which is enough while every item fits on
        // screen.
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_file_name)).getText().toString());
        }
        return names;
    }

    private static View row(PickActivity pick, int position) {
        // The holder is null until that position is laid out, and this line then throws
        // NullPointerException.
        return list(pick).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(PickActivity pick, int id) {
        // Idling after the click lets the resulting UI changes run before the caller asserts.
        pick.findViewById(id).performClick();
        idle();
    }

    @Test
    public void browseSortBySizeAndPickOneFile() throws IOException {
        File sub = new File(dir, "sub");
        File chosen = new File(sub, "m.bin");
        file("sub/z.bin", 1);
        file("sub/m.bin", 50);
        file("sub/k.bin", 900);
        PickActivity pick = open(new FilePicker(), dir);
        // Folders come first, then files by name: sub, then a.bin, b.bin, c.txt.
        assertEquals(Arrays.asList("sub", "a.bin", "b.bin", "c.txt"), rows(pick));

        // A plain click on a folder row opens that folder.
        row(pick, 0).performClick();
        idle();
        // Inside sub, the default name order gives k, m, z, whatever their creation order.
        assertEquals(Arrays.asList("k.bin", "m.bin", "z.bin"), rows(pick));
        // The path bar holds one entry per level, from the start folder down to sub.
        assertEquals(Arrays.asList(dir, sub), ((PathAdapter) ((RecyclerView) pick.findViewById(R.id.rv_path_list)).getAdapter()).getData());

        click(pick, R.id.tv_sort_way);
        DialogFragment dialog = (DialogFragment) pick.getSupportFragmentManager()
                .findFragmentByTag(SortWayDialog.class.getCanonicalName());
        ((RecyclerView) dialog.requireView()).findViewHolderForAdapterPosition(1).itemView.performClick(); // size
        // Row 1 of the sort dialog is size; sorting by size gives z.bin (1 byte), m.bin (50),
        // k.bin (900).
        idle();
        assertEquals("Sort: size", ((TextView) pick.findViewById(R.id.tv_sort_way)).getText().toString());
        assertEquals(Arrays.asList("z.bin", "m.bin", "k.bin"), rows(pick));

        // Row 1 is now m.bin. Outside multiple choice, a click on a file picks it and ends the
        // activity.
        row(pick, 1).performClick();
        idle();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Intent result = shadowOf(pick).getResultIntent();
        // The result carries the picked absolute paths as a list, and the folder's path under a
        // separate key.
        assertEquals(Collections.singletonList(chosen.getAbsolutePath()), result.getStringArrayListExtra(Constant.RESULT_INFO));
        assertEquals(sub.getPath(), result.getStringExtra(Constant.RESULT_FOLDER_INFO));
    }

    @Test
    public void eachSortWayOrdersFoldersAndFiles() throws IOException {
        // Times are in milliseconds: a.zip is oldest at 1,000,000, C.bin next at 2,000,000 and
        // b.txt newest at 3,000,000. Sizes 20, 10 and 30 give the size order C.bin, a.zip, b.txt.
        file("a.zip", 20).setLastModified(1000_000);
        file("b.txt", 30).setLastModified(3000_000);
        file("C.bin", 10).setLastModified(2000_000);
        // A real directory, so the comparator sees a folder. It sorts before the files in each
        // ascending way and after them in each descending one.
        new File(dir, "dir").mkdirs();
        // Name order puts C.bin after b.txt, which a plain case-sensitive String compare would not
        // do, since uppercase letters sort first. Type order goes by extension: bin, txt, zip.
        String[][] expected = {
                {"dir", "a.zip", "b.txt", "C.bin"}, // 0 name asc
                {"C.bin", "b.txt", "a.zip", "dir"}, // 1 name desc
                {"dir", "C.bin", "a.zip", "b.txt"}, // 2 size asc
                {"b.txt", "a.zip", "C.bin", "dir"}, // 3 size desc
                {"dir", "a.zip", "C.bin", "b.txt"}, // 4 modified asc
                {"b.txt", "C.bin", "a.zip", "dir"}, // 5 modified desc
                {"dir", "C.bin", "b.txt", "a.zip"}, // 6 type asc
        };
        FilePickerViewModel viewModel = new FilePickerViewModel();
        for (int way = 0; way < expected.length; way++) {
            // Way indexes 0 to 6 are the rows of the table above.
            viewModel.setSortWay(way);
            List<File> files = new ArrayList<>();
            // Each pass starts from the same mixed order, so every sort must do its own
            // reordering.
            for (String name : new String[]{"b.txt", "dir", "C.bin", "a.zip"}) {
                files.add(new File(dir, name));
            }
            files.sort(viewModel.getSortComparator());
            List<String> names = new ArrayList<>();
            for (File f : files) {
                names.add(f.getName());
            }
            assertEquals("way " + way, Arrays.asList(expected[way]), names);
        }
    }

    @Test
    public void choosingMoreThanTheMaximumIsRefused() {
        // With a limit of two, the three files in the folder are one too many.
        PickActivity pick = open(new FilePicker().withMaxSelected(2), dir);
        // A long click enters multiple choice, shows the operation bar and selects the row it was
        // made on.
        row(pick, 0).performLongClick();
        idle();
        assertEquals(View.VISIBLE, pick.findViewById(R.id.ll_operation).getVisibility());
        assertEquals("Selected: 1 items", ((TextView) pick.findViewById(R.id.tv_check_num)).getText().toString());

        click(pick, R.id.checkbox_select_all);
        assertEquals("Selected: 3 items", ((TextView) pick.findViewById(R.id.tv_check_num)).getText().toString());
        // Sharing three files with a maximum of two shows the size warning toast and keeps the
        // picker open.
        click(pick, R.id.tv_share);
        assertEquals(pick.getString(R.string.lfile_OutSize), ShadowToast.getTextOfLatestToast());
        assertFalse(pick.isFinishing());

        // In multiple choice, a click toggles the row instead of picking it.
        row(pick, 2).performClick(); // unselect c.txt: two left
        idle();
        click(pick, R.id.tv_share);
        // With two selected, sharing returns both paths.
        assertEquals(2, shadowOf(pick).getResultIntent().getStringArrayListExtra(Constant.RESULT_INFO).size());
    }

    @Test
    public void deleteRemovesTheSelectedFilesAndLeavesMultipleChoice() {
        // c.txt is filtered out, so only the two .bin rows appear.
        PickActivity pick = open(new FilePicker().withFilFilter(BinOnly.class), dir);
        assertEquals(Arrays.asList("a.bin", "b.bin"), rows(pick));

        row(pick, 1).performLongClick();
        idle();
        click(pick, R.id.tv_delete);
        // Delete acts on disk: the selected b.bin is gone, while the unlisted c.txt stays.
        assertFalse(new File(dir, "b.bin").exists());
        assertTrue(new File(dir, "c.txt").exists());
        assertEquals(Collections.singletonList("a.bin"), rows(pick));
        // Deleting also ends multiple choice: the operation bar hides and the title bar returns.
        assertEquals(View.GONE, pick.findViewById(R.id.ll_operation).getVisibility());
        assertEquals(View.VISIBLE, pick.findViewById(R.id.ll_pick_title_bar).getVisibility());
    }

    @Test
    public void sortWayDialogMarksOnlyTheChosenRow() {
        PickActivity pick = open(new FilePicker(), dir);
        click(pick, R.id.tv_sort_way);
        RecyclerView rows = (RecyclerView) ((DialogFragment) pick.getSupportFragmentManager()
                .findFragmentByTag(SortWayDialog.class.getCanonicalName())).requireView();
        ((SortWayAdapter) rows.getAdapter()).setCurrentSortWay(3); // size, descending
        // After way 3 is set the dialog rows rebind. The arrow drawable sits at index 2, the
        // right-hand slot of getCompoundDrawables.
        idle();
        List<Boolean> arrows = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            TextView name = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_sort_way_name);
            arrows.add(name.getCompoundDrawables()[2] != null);
        }
        // There are four rows, one per criterion. Ways 2 and 3 are both size, so only the second
        // row carries an arrow.
        assertEquals(Arrays.asList(false, true, false, false), arrows);
    }
}
