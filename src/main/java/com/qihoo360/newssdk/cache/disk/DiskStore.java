/*
 * Keeps one file per key, named key.0, in a directory and evicts the least recently used files
 * when the total size or file count passes its limit. The in-memory LinkedHashMap in access order
 * holds the use order; it is rewritten in full to the journal after each get and commit, and open
 * reads it back. Writes go through an Editor to key.0.tmp, and commit renames that file into place
 * before evicting.
 */
package com.qihoo360.newssdk.cache.disk;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A size- and count-bounded store of one file per key in a directory. The least recently used
 * entries go first; the use order is kept in a journal of keys, one per line.
 */
final class DiskStore {
    private static final String JOURNAL = "journal";

    private final File directory;
    private final long maxSize;
    private final int maxFileCount;
    /**
     * The true flag orders entries by access, so iteration starts at the least recently used key,
     * and get moves a key to the end.
     */
    private final LinkedHashMap<String, File> entries = new LinkedHashMap<String, File>(0, 0.75f, true);

    private DiskStore(File directory, long maxSize, int maxFileCount) {
        this.directory = directory;
        this.maxSize = maxSize;
        this.maxFileCount = maxFileCount;
    }

    static DiskStore open(File directory, long maxSize, int maxFileCount) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("can't create " + directory);
        }
        DiskStore store = new DiskStore(directory, maxSize, maxFileCount);
        File journal = new File(directory, JOURNAL);
        if (journal.exists()) {
            // Keys whose file is gone are dropped, and the loop ends only when readLine throws
            // EOFException.
            LineReader reader = new LineReader(new FileInputStream(journal), Util.DEFAULT_CHARSET);
            try {
                while (true) {
                    String key = reader.readLine();
                    File f = new File(directory, key + ".0");
                    if (f.exists()) {
                        store.entries.put(key, f);
                    }
                }
            } catch (EOFException end) {
            } finally {
                reader.close();
            }
        }
        return store;
    }

    synchronized Snapshot get(String key) throws IOException {
        File f = entries.get(key);
        if (f == null || !f.exists()) {
            return null;
        }
        writeJournal();
        return new Snapshot(new File[] {f});
    }

    Editor edit(String key) {
        return new Editor(key);
    }

    private synchronized void commit(String key, File tmp) throws IOException {
        File f = new File(directory, key + ".0");
        // If an old file exists and cannot be deleted, the rename is not tried; either failure
        // throws and leaves the map unchanged.
        if (f.exists() && !f.delete() || !tmp.renameTo(f)) {
            throw new IOException("can't store " + key);
        }
        entries.put(key, f);
        long size = 0;
        for (File e : entries.values()) {
            size += e.length();
        }
        Iterator<Map.Entry<String, File>> it = entries.entrySet().iterator();
        // Evicts from the eldest end until both limits hold: with maxFileCount 2 and entries A and
        // B, committing C removes A.
        while ((size > maxSize || entries.size() > maxFileCount) && it.hasNext()) {
            File eldest = it.next().getValue();
            size -= eldest.length();
            eldest.delete();
            it.remove();
        }
        writeJournal();
    }

    private void writeJournal() throws IOException {
        // The journal is rewritten whole, one key per line, in the current use order.
        Writer w = new OutputStreamWriter(new FileOutputStream(new File(directory, JOURNAL)), Util.DEFAULT_CHARSET);
        try {
            for (String key : entries.keySet()) {
                w.write(key);
                w.write('\n');
            }
        } finally {
            w.close();
        }
    }

    final class Snapshot {
        final File[] files;

        Snapshot(File[] files) {
            this.files = files;
        }

        void close() {
        }
    }

    final class Editor {
        private final String key;
        private final File tmp;

        Editor(String key) {
            this.key = key;
            this.tmp = new File(directory, key + ".0.tmp");
        }

        /**
         * Callers write to this stream and close it before commit; abort deletes the temporary
         * file instead.
         */
        OutputStream newOutputStream() throws IOException {
            return new FileOutputStream(tmp);
        }

        void commit() throws IOException {
            DiskStore.this.commit(key, tmp);
        }

        void abort() {
            tmp.delete();
        }
    }
}
