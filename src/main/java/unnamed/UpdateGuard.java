/*
 * Guards a self-update of the app. beginWatch keeps a copy of the installed apk and writes a guard
 * file with the start time and target apk name. checkInstall, called repeatedly with the current
 * start id, then follows the install until it is confirmed, times out or is judged failing; a
 * failing install makes startRollback reinstall the kept copy through the installer. File markers
 * in the update directory let state outlive a restart. The public fields count starts and absence
 * within one process, and endWatch and startRollback clear them.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

import kotlin.Result;
import kotlin.Unit;

/**
 * Watches the install of the app's own updates and rolls back to the kept previous apk when the
 * new version keeps failing to start.
 */
public final class UpdateGuard {

    /** How long a started install may take before it is given up on. */
    private static final long INSTALL_TIMEOUT_MILLIS = 30 * 60 * 1000;

    /** How long an install or a rollback may take to be applied to the package. */
    private static final long APPLY_TIMEOUT_MILLIS = 5 * 60 * 1000;

    /** Time without a start after which a new version that was restarted is judged as failing. */
    private static final long DOWN_TIME_MILLIS = 90_000;

    /** Restarts after which the new version is judged as failing. */
    private static final int MAX_START_COUNT = 6;

    /** How often a rollback that was requested but not applied is requested. */
    private static final int MAX_ROLLBACK_ATTEMPTS = 2;

    /**
     * In-memory watch state. watching turns true the first time the package is seen replaced, and
     * startCount counts distinct start ids; endWatch and startRollback reset all five fields.
     */
    public boolean watching;
    public int startCount;
    public Integer lastStartId;
    /** Since when no start id was seen, null while one is seen. */
    public Long absentSince;
    public Long lastOpenRequestAt;

    public final Context context;
    public final VendorController installer;
    /** A copy of the installed apk, kept to roll back to. */
    public final File previousApkFile;
    /** The directory of the update markers. */
    public final File updateDir;
    /** One line, the time a watch started and the file name of the installed apk. */
    public final File guardFile;

    public UpdateGuard(Context context, VendorController installer) {
        this.context = context;
        this.installer = installer;
        // The constructor creates the update directory if it is absent. The previous apk path
        // comes from the installer, and the guard file sits inside the update directory.
        previousApkFile = installer.getPreviousApkFile();
        updateDir = new File(context.getFilesDir(), "app-update");
        updateDir.mkdirs();
        guardFile = new File(updateDir, "hisense-guard");
    }

    /**
     * Checks the current package state against a rollback or a watch that is running and rolls
     * back when the new version does not come up.
     *
     * @param startId the id of the current start, null when there is none
     * @param now the current time
     */
    public final void checkInstall(Integer startId, long now) {
        // With a rollback marker present, only the outcome of that rollback is tracked. Otherwise
        // a watch recorded in the guard file, if any, is advanced.
        try {
            RollbackRecord rollback = readRollbackState();
            File updateDir = this.updateDir;
            // These defaults suit a first not-applied install of a given apk: the count written is
            // 1.
            int notAppliedCount = 1;
            Context context = this.context;
            int previousCount = 0;
            if (rollback != null) {
                long requestedAt = rollback.time;
                PackageInfo packageInfo =
                        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                long lastUpdateTime = packageInfo.lastUpdateTime;
                String targetApkFileName = rollback.target;
                int attempts = rollback.attempts;
                // The package changed after the rollback was requested.
                if (lastUpdateTime >= requestedAt) {
                    // Deleting the marker ends rollback tracking, so the next call takes the watch
                    // branch.
                    new File(updateDir, "hisense-rollback").delete();
                    AppFiles.log(context, "rolled back to " + packageInfo.versionName + ", "
                            + targetApkFileName + " set aside");
                    return;
                }
                // Measured with the wall clock rather than now, and before five minutes nothing is
                // done. With a limit of 2, a first request that times out is retried as attempt 2;
                // after that the marker is dropped and the installed version stays.
                if (System.currentTimeMillis() - requestedAt >= APPLY_TIMEOUT_MILLIS) {
                    if (attempts < MAX_ROLLBACK_ATTEMPTS) {
                        AppFiles.log(context, "rollback not applied, retrying");
                        startRollback(attempts + 1, targetApkFileName);
                        return;
                    }
                    new File(updateDir, "hisense-rollback").delete();
                    AppFiles.log(context, "rollback not applied after " + attempts
                            + " attempts, " + packageInfo.versionName + " stays");
                    return;
                }
            } else {
                KeyValue guardState = readGuardState();
                if (guardState != null) {
                    // readGuardState returns null for a missing or malformed guard, in which case
                    // no watch runs. Otherwise the guard gives the start time as a Long and the
                    // apk file name.
                    long startedAt = ((Number) guardState.key).longValue();
                    String targetApkFileName = (String) guardState.value;
                    // A maintenance file in the data directory ends the watch without any
                    // rollback.
                    if (new File(AppFiles.getDataDir(context), "maintenance").exists()) {
                        endWatch("maintenance exit, watch of " + targetApkFileName
                                + " ended without rollback");
                        return;
                    }
                    long currentTime = System.currentTimeMillis();
                    PackageInfo packageInfo =
                            context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    if (packageInfo.lastUpdateTime < startedAt) {
                        // The package was not replaced since the install started.
                        if (currentTime - startedAt >= APPLY_TIMEOUT_MILLIS) {
                            // The not-applied marker is written as the apk name, a space and a
                            // count. For the same apk a stored count of 2 becomes 3. Another apk,
                            // or a missing or unparsable count, gives 1.
                            String marker = readMarker("not-applied");
                            List fields;
                            if (marker != null) {
                                fields = StringUtils.split(marker, new char[]{}, 2, 2);
                            } else {
                                fields = null;
                            }
                            // Counts the installs of the same apk that were not applied.
                            if (ObjectUtils.equal(
                                    fields != null ? (String) CollectionUtils.getOrNull(0, fields) : null,
                                    targetApkFileName)) {
                                String countText = (String) CollectionUtils.getOrNull(1, fields);
                                if (countText != null) {
                                    Integer count = StringUtils.toIntOrNull(countText);
                                    if (count != null) {
                                        previousCount = count;
                                    }
                                }
                                notAppliedCount = 1 + previousCount;
                            }
                            Object result;
                            // A failed write of the marker is only logged, and the watch still
                            // ends.
                            try {
                                FileUtils.writeText(new File(updateDir, "not-applied"),
                                        targetApkFileName + " " + notAppliedCount);
                                result = Result.constructor_impl(Unit.INSTANCE);
                            } catch (Throwable error) {
                                result = Result.constructor_impl(new Result.Failure(error));
                            }
                            Throwable writeError = Result.exceptionOrNull_impl(result);
                            if (writeError != null) {
                                AppFiles.log(context, "not-applied marker not written: " + writeError);
                            }
                            endWatch("install of " + targetApkFileName + " not applied, still "
                                    + packageInfo.versionName);
                            return;
                        }
                    } else {
                        // On the first call that sees the package replaced, any
                        // .rolled-back-version marker left by an earlier rollback is removed.
                        if (!watching) {
                            watching = true;
                            new File(updateDir, ".rolled-back-version").delete();
                            AppFiles.log(context, "installed " + targetApkFileName + " ("
                                    + packageInfo.versionName + "), watching it");
                        }
                        // A .reached-active marker holding the installed version name confirms the
                        // update and ends the watch.
                        String activeVersionName = readMarker(".reached-active");
                        if (activeVersionName != null
                                && activeVersionName.equals(packageInfo.versionName)) {
                            endWatch(targetApkFileName + " confirmed (running " + activeVersionName + ")");
                            return;
                        }
                        // The timeout counts from the guard's start time, using the wall clock.
                        if (currentTime - startedAt >= INSTALL_TIMEOUT_MILLIS) {
                            endWatch(targetApkFileName + " not confirmed after 30 min, watch ended");
                            return;
                        }
                        // A start with another id counts as a restart of the new version.
                        if (startId != null) {
                            int id = startId;
                            Integer lastId = lastStartId;
                            // Repeated calls with the same id count once: ids 7, 7, 8 give two
                            // starts.
                            if (lastId == null || id != lastId.intValue()) {
                                startCount++;
                                lastStartId = startId;
                            }
                        }
                        // Not started at all yet, a start is requested at most once a minute.
                        if (startId == null && startCount == 0) {
                            Long lastRequest = lastOpenRequestAt;
                            if (lastRequest == null || now - lastRequest.longValue() >= 60_000) {
                                lastOpenRequestAt = now;
                                boolean opened = false;
                                try {
                                    // An exception from the launch is treated like a refused
                                    // start.
                                    opened = installer.launchApp(context.getPackageName());
                                } catch (Exception ignored) {
                                }
                                AppFiles.log(context, targetApkFileName
                                        + " not reopened by the installer, "
                                        + (opened ? "start requested" : "start refused"));
                            }
                        }
                        // absentSince keeps the time of the first call without a start id, so
                        // downFor grows across calls. For example, absent from 100000 with now at
                        // 190000 gives 90000 ms. A start id resets absentSince to null and downFor
                        // to 0.
                        Long absentStart;
                        if (startId == null) {
                            Long previous = absentSince;
                            absentStart = previous != null ? previous.longValue() : now;
                        } else {
                            absentStart = null;
                        }
                        absentSince = absentStart;
                        long downFor;
                        if (absentStart != null) {
                            downFor = now - absentStart.longValue();
                        } else {
                            downFor = 0L;
                        }
                        int starts = startCount;
                        // Failing means six distinct starts, or at least one start followed by 90
                        // seconds without one. A version that never started is not judged here.
                        if (starts >= MAX_START_COUNT || starts > 0 && downFor >= DOWN_TIME_MILLIS) {
                            String reason = starts + " starts, absent " + downFor / 1000L + "s";
                            // Without a kept previous apk there is nothing to restore, so the
                            // watch just ends.
                            if (!previousApkFile.exists()) {
                                endWatch(targetApkFileName + " failing (" + reason
                                        + "), no previous apk to restore");
                            } else {
                                String previousVersionName = readMarker("previous-version");
                                AppFiles.log(context, targetApkFileName + " failing (" + reason
                                        + "), back to "
                                        + (previousVersionName == null ? "?" : previousVersionName));
                                // .rolled-back-version is written with the failing apk name before
                                // the rollback is requested.
                                FileUtils.writeText(new File(updateDir, ".rolled-back-version"),
                                        targetApkFileName);
                                startRollback(1, targetApkFileName);
                            }
                        }
                    }
                }
            }
        } catch (Throwable error) {
            // Checked exceptions from the package manager and the file helpers are rethrown
            // unchanged.
            throw rethrow(error);
        }
    }

    /**
     * Cancels a watch of an install that was never started.
     */
    public final void cancelWatch(String reason) {
        // Does nothing when no valid guard is recorded.
        KeyValue guardState = readGuardState();
        if (guardState != null) {
            String targetApkFileName = (String) guardState.value;
            if (targetApkFileName != null) {
                endWatch("install of " + targetApkFileName + " not started (" + reason
                        + "), watch cancelled");
            }
        }
    }

    public final void endWatch(String message) {
        // Deleting the guard and resetting all in-memory state means the next checkInstall sees no
        // watch. The message is logged last.
        guardFile.delete();
        watching = false;
        startCount = 0;
        lastStartId = null;
        absentSince = null;
        lastOpenRequestAt = null;
        AppFiles.log(context, message);
    }

    /**
     * Keeps the apk that is replaced and writes the guard.
     */
    public final void beginWatch(String targetApkFileName) {
        try {
            // Read before the install, so the log and the previous-version marker name the version
            // being replaced.
            String previousVersionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            if (previousVersionName == null) {
                previousVersionName = "?";
            }

            // Through a temporary file, so that a broken copy never stands as the previous apk.
            File tmpFile = new File(previousApkFile.getPath() + ".tmp");
            try {
                // The file copied is the running package's own source apk.
                File packageFile = new File(context.getApplicationInfo().sourceDir);
                FileUtils.copyFile(packageFile, tmpFile);
                if (!tmpFile.renameTo(previousApkFile))
                    throw new IOException("cannot rename " + tmpFile.getName());
                // Made readable by every user, not only the owner.
                previousApkFile.setReadable(true, false);

                FileUtils.writeText(new File(updateDir, "previous-version"), previousVersionName);
            } catch (IOException error) {
                // On failure all three files are removed, so no partial copy or stale version name
                // remains. The guard below is still written.
                tmpFile.delete();
                previousApkFile.delete();
                new File(updateDir, "previous-version").delete();
                AppFiles.log(context, "previous apk not kept (" + previousVersionName
                        + "), no rollback possible: " + error);
            }

            // Removing .reached-active first stops a confirmation from an earlier install from
            // ending the new watch.
            new File(updateDir, ".reached-active").delete();
            // The guard line is the start time in milliseconds, a space and the apk name, which
            // readGuardState splits into two fields.
            String content = System.currentTimeMillis() + " " + targetApkFileName;
            FileUtils.writeText(guardFile, content);
            AppFiles.log(context, "installing " + targetApkFileName + " over " + previousVersionName);
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    /**
     * Returns null when the file is missing or unreadable, when the first field is not a number,
     * or when the name is missing or blank.
     */
    public final KeyValue readGuardState() {
        Object result;
        try {
            result = Result.constructor_impl(StringUtils.split(
                    StringUtils.decodeUtf8(FileUtils.readBytes(guardFile)).toString(),
                    new char[]{}, 2, 2));
        } catch (Throwable error) {
            result = Result.constructor_impl(new Result.Failure(error));
        }
        List fields = (List) (Result.isFailure_impl(result) ? null : result);
        if (fields == null) return null;
        String startedAtText = (String) CollectionUtils.getOrNull(0, fields);
        Long startedAt = startedAtText == null ? null : StringUtils.toLongOrNull(startedAtText);
        String targetApkFileName = startedAt == null ? null : (String) CollectionUtils.getOrNull(1, fields);
        if (startedAt == null || targetApkFileName == null || StringUtils.isBlank(targetApkFileName))
            return null;
        return new KeyValue(startedAt, targetApkFileName);
    }

    public final RollbackRecord readRollbackState() {
        // Parses the line written by startRollback: request time, attempt number and target apk
        // name. Any missing or unparsable field gives null, as if no rollback were pending.
        String line = readMarker("hisense-rollback");
        if (line == null) return null;
        List fields = StringUtils.split(line, new char[]{}, 3, 2);
        String requestedAtText = (String) CollectionUtils.getOrNull(0, fields);
        Long requestedAt = requestedAtText == null ? null : StringUtils.toLongOrNull(requestedAtText);
        String attemptsText = (String) CollectionUtils.getOrNull(1, fields);
        Integer attemptsSoFar = attemptsText == null ? null : StringUtils.toIntOrNull(attemptsText);
        String targetApkFileName = (String) CollectionUtils.getOrNull(2, fields);
        if (requestedAt == null || attemptsSoFar == null || targetApkFileName == null
                || StringUtils.isBlank(targetApkFileName))
            return null;

        RollbackRecord record = new RollbackRecord();
        record.time = requestedAt;
        record.attempts = attemptsSoFar;
        record.target = targetApkFileName;
        return record;
    }

    /**
     * Returns the whole file as text, or null when it is missing, unreadable or empty.
     */
    public final String readMarker(String fileName) {
        Object result;
        try {
            result = Result.constructor_impl(StringUtils.decodeUtf8(FileUtils.readBytes(
                    new File(updateDir, fileName))).toString());
        } catch (Throwable error) {
            result = Result.constructor_impl(new Result.Failure(error));
        }
        String content = (String) (Result.isFailure_impl(result) ? null : result);
        return content == null || content.length() <= 0 ? null : content;
    }

    public final void startRollback(int attempt, String targetApkFileName) {
        Context context = this.context;
        // Written before the request, so that the next start sees the rollback.
        FileUtils.writeText(new File(updateDir, "hisense-rollback"),
                System.currentTimeMillis() + " " + attempt + " " + targetApkFileName);
        // Removing the guard and resetting the state makes checkInstall follow the rollback marker
        // instead of the old watch.
        guardFile.delete();
        boolean requested = false;
        watching = false;
        startCount = 0;
        lastStartId = null;
        absentSince = null;
        lastOpenRequestAt = null;
        try {
            // Reinstalls the kept apk. On an exception or refusal the marker stays, so
            // checkInstall retries or gives up once five minutes pass.
            requested = installer.installApp(context.getPackageName(),
                    previousApkFile.getPath());
        } catch (Exception error) {
            AppFiles.log(context, "rollback failed: " + error);
        }
        if (!requested)
            AppFiles.log(context, "rollback not started (attempt " + attempt
                    + "), " + targetApkFileName + " stays for now");
    }

    /**
     * Throws any throwable as it is. The unchecked cast to T lets a checked exception escape
     * undeclared, and the return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
