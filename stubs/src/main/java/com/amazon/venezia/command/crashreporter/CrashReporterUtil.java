// Stand-in for the host app-store's command library (com.amazon.venezia.command): keeps the app's own
// caught crashes (maps of report fields) in a private file until the crash reporter loads them.
package com.amazon.venezia.command.crashreporter;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CrashReporterUtil {
    static final String FILE_NAME = "self_caught_crash_reports";

    private CrashReporterUtil() {
    }

    /** Saves the reports, after those already saved when append is true. */
    public static synchronized void saveExistingReports(Context context, List<HashMap<String, String>> reports,
            boolean append) {
        final ArrayList<HashMap<String, String>> all = new ArrayList<HashMap<String, String>>();
        if (append) {
            all.addAll(read(context));
        }
        all.addAll(reports);
        try {
            final ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context)));
            try {
                out.writeObject(all);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file(context).delete();
        }
    }

    /** Returns the saved reports and removes them, so each is handed on once. */
    public static synchronized List<HashMap<String, String>> loadSavedReports(Context context) {
        final List<HashMap<String, String>> reports = read(context);
        file(context).delete();
        return reports;
    }

    @SuppressWarnings("unchecked")
    private static List<HashMap<String, String>> read(Context context) {
        final File file = file(context);
        if (!file.exists()) {
            return new ArrayList<HashMap<String, String>>();
        }
        try {
            final ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return (List<HashMap<String, String>>) in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return new ArrayList<HashMap<String, String>>();
        } catch (ClassNotFoundException e) {
            return new ArrayList<HashMap<String, String>>();
        }
    }

    private static File file(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }
}
