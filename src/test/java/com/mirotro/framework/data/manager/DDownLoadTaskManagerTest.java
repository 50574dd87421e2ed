/*
 * Exercises DDownLoadTaskManager against the real database under Robolectric: adding with
 * duplicate detection, one-column progress updates, lookups by int or long id, listing and
 * deletion. A fresh manager sees the same rows, so all managers work on the one database. lookUp
 * expects an empty table at its start, so each test begins without rows left by the others.
 */
package com.mirotro.framework.data.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mirotro.framework.data.model.DDownLoadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DDownLoadTaskManagerTest {
    private final DDownLoadTaskManager manager = new DDownLoadTaskManager();

    /**
     * Builds an unsaved task with the given downid and fixed values, status 1 and progress 10 of
     * 100, so a test can tell changed columns from untouched ones.
     */
    private static DDownLoadTask task(long downid) {
        DDownLoadTask task = new DDownLoadTask();
        task.res_downid = downid;
        task.res_status = 1;
        task.res_download_len = 10;
        task.res_length = 100;
        return task;
    }

    @Test
    public void recordDownload() {
        long id = manager.addTask(task(42));
        assertTrue(id > 0);
        // A second task with the same downid is not inserted, and addTask returns 0 instead of a
        // row id.
        assertEquals(0, manager.addTask(task(42)));
        manager.add(task(43));
        assertEquals(2, manager.getDownLoads().size());
        Application app = RuntimeEnvironment.getApplication();
        // The database is a real file in the app's databases folder.
        assertTrue(app.getDatabasePath("moyue.db").isFile());
        // A new manager sees the same two rows because every manager uses the one shared database.
        assertEquals(2, new DDownLoadTaskManager().getDownLoads().size());
    }

    @Test
    public void trackProgressChangesOneColumnOfOneTask() {
        long id = manager.addTask(task(1));
        long other = manager.addTask(task(2));
        manager.updateDownStatus(id, 3);
        manager.updateDownSize(id, 50);
        // 9000000000 exceeds int range; the column and the long field keep it whole.
        manager.updateTotalSize(id, 9000000000L);
        DDownLoadTask found = manager.findById(id);
        assertEquals(1, found.res_downid);
        assertEquals(3, found.res_status);
        assertEquals(50, found.res_download_len);
        assertEquals(9000000000L, found.res_length);
        // A later size update leaves the status set earlier in place.
        manager.updateDownSize(id, 60);
        found = manager.findById(id);
        assertEquals(3, found.res_status);
        assertEquals(60, found.res_download_len);
        // The other task keeps its original values, so each update touches only the row with that
        // id.
        DDownLoadTask untouched = manager.findById(other);
        assertEquals(1, untouched.res_status);
        assertEquals(10, untouched.res_download_len);
        assertEquals(100, untouched.res_length);
    }

    @Test
    public void lookUp() {
        assertTrue(manager.getDownLoads().isEmpty());
        long first = manager.addTask(task(7));
        long second = manager.addTask(task(8));
        DDownLoadTask found = manager.findById((int) first);
        assertEquals(first, found._id);
        assertEquals(7, found.res_downid);
        assertEquals(100, manager.findById(first).res_length);
        // An unknown id gives null through both the long and the int overload.
        assertNull(manager.findById(999L));
        assertNull(manager.findById(999));
        List<DDownLoadTask> all = manager.getDownLoads();
        // The second-added task is listed first and the first-added one second.
        assertEquals(second, all.get(0)._id);
        assertEquals(first, all.get(1)._id);
    }

    @Test
    public void remove() {
        long first = manager.addTask(task(1));
        long second = manager.addTask(task(2));
        long third = manager.addTask(task(3));
        assertTrue(manager.delete(first));
        // This delete overload takes an int id, hence the cast; both calls report true for an
        // existing row.
        assertTrue(manager.delete((int) second));
        assertNull(manager.findById(first));
        assertNull(manager.findById(second));
        assertEquals(third, manager.getDownLoads().get(0)._id);
        // deleteAll reports true and leaves no rows, which a new manager confirms.
        assertTrue(manager.deleteAll());
        assertTrue(manager.getDownLoads().isEmpty());
        assertEquals(0, new DDownLoadTaskManager().getDownLoads().size());
    }
}
