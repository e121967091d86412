/*
 * Checks an Android app's setup for permissions, activities, services, classes and manifest
 * meta-data, recording each failure as a Problem instead of throwing. A caller runs any number of
 * checks and then calls throwIfProblems, which turns every collected title and message into one
 * ListException tagged with the label. buildMessages formats the longer text for components that
 * load but do not resolve, and can add framed blocks from ProblemGroup objects. All text comes
 * from format templates returned by NativeBridge.decode.
 */
package com.bribetra.sdk.util.diagnostics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.loader.NativeBridge;

import com.bribetra.sdk.error.ListException;
import com.bribetra.sdk.util.device.PermissionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ManifestChecker {

    public List<Problem> problems = new ArrayList<>();
    public Context context = null;
    public ApplicationInfo appInfo = null;

    private String label = null;

    public ManifestChecker(String label, Context context) {

        this.label = label;

        this.context = context;

        // If the lookup fails the exception is swallowed and appInfo stays null, which makes
        // checkMetaData skip its check entirely.
        try {
            this.appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA
            );
        } catch (Exception e) {
        }

    }

    /**
     * Produces a leading line, then either one short formatted line or an intro followed by one
     * line per detail entry, then any ProblemGroup blocks and a closing line.
     */
    public static List<String> buildMessages(
            String label,
            String content,

            Map<String, String> details,
            List<ProblemGroup> problemGroupList
    ) {

        List<String> messages = new ArrayList<>();
        Iterator<Map.Entry<String, String>> detailIter;
        Map.Entry<String, String> current;
        String line;

        messages.add(NativeBridge.decode(""));

        // checkService passes null details, so services checked through it always end here and
        // problemGroupList is never read.
        if ((details == null) || (details.isEmpty())) {

            messages.add(String.format(Locale.US,
                    NativeBridge.decode(""),
                    label,
                    content,
                    label
            ));

            return messages;
        }

        // Intro:

        messages.add((new StringBuilder(NativeBridge.decode(""))).append(label).toString());
        messages.add(String.format(Locale.US, NativeBridge.decode(""), content));

        // Details:

        for (detailIter = details.entrySet().iterator(); detailIter.hasNext(); ) {

            current = detailIter.next();

            line = String.format(
                    Locale.US, NativeBridge.decode(""), current.getKey(), current.getValue()
            );

            // Only the last detail entry gets a suffix, and problemGroupList must be non-null
            // here. For example, with two entries and no groups, the second line gets the
            // label-formatted suffix.
            if (!detailIter.hasNext()) {
                if (problemGroupList.size() == 0) {
                    line += String.format(NativeBridge.decode(""), label);
                } else {
                    line += NativeBridge.decode("");
                }
            }

            messages.add(line);
        }

        // Each group adds its own framed block through toLines, and a final label-formatted line
        // follows all the groups.
        if (problemGroupList.size() > 0) {

            for (ProblemGroup currentProblem : problemGroupList) {
                messages.addAll(currentProblem.toLines());
            }

            messages.add(
                    String.format(NativeBridge.decode(""), label)
            );
        }

        return messages;
    }

    /**
     * Writes each Problem's title first and then its messages, each behind a decoded prefix. The
     * resulting list is passed to ListException.
     */
    private List<String> collectLines() {

        List<String> lines = new ArrayList<>();

        for (Problem current : problems) {

            lines.add((new StringBuilder(NativeBridge.decode(""))).append(current.title).toString());

            for (String curMessage : current.messages) {
                lines.add((new StringBuilder(NativeBridge.decode(""))).append(curMessage).toString());
            }
        }

        return lines;
    }

    public final void throwIfProblems() {

        try {
            if (!problems.isEmpty()) {
                throw new ListException(label, collectLines());
            }
        } catch (Throwable thrown) {
            // Any Throwable, including the ListException just built, is rethrown through
            // sneakyThrow without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    public final void checkPermission(String permission) {

        Problem problem;

        if (!PermissionUtil.hasPermission(context, permission)) {

            problem = new Problem();

            problem.setTitle(NativeBridge.decode(""),
                    permission
            );

            problem.addMessage(NativeBridge.decode(""),
                    permission
            );

            problems.add(problem);
        }
    }

    /**
     * Passes an empty group list so that buildMessages can read its size when details are
     * non-empty.
     */
    public final void checkActivity(String activityClass, Map<String, String> details) {
        checkActivityConfig(activityClass, details, Collections.emptyList());
    }

    /**
     * Works in two stages: the class must load by name, and an explicit Intent for it must then
     * resolve through the PackageManager with MATCH_DEFAULT_ONLY.
     */
    public final void checkActivityConfig(
            String activityClass,
            Map<String, String> details,
            List<ProblemGroup> problemGroupList
    ) {

        Problem scannedProblem;
        Intent intent = null;

        try {

            Class<?> activityType = Class.forName(activityClass);
            intent = new Intent(context, activityType);
        } catch (ClassNotFoundException cnfe) {

            scannedProblem = new Problem();
            scannedProblem.setTitle(NativeBridge.decode(""),
                    activityClass
            );
            scannedProblem.addMessage(NativeBridge.decode(""),
                    activityClass
            );

            problems.add(scannedProblem);
            // Returning early avoids building an Intent from a missing class, so only this one
            // problem is recorded.
            return;
        }

        // A class that loads but does not resolve gets a different title, and its messages come
        // from buildMessages with the caller's details and groups.
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {

            scannedProblem = new Problem();
            scannedProblem.setTitle(NativeBridge.decode(""),
                    activityClass
            );
            scannedProblem.addMessages(
                    buildMessages(
                            NativeBridge.decode(""),
                            activityClass,
                            details,
                            problemGroupList
                    )
            );

            problems.add(scannedProblem);
        }
    }

    public final void checkService(String serviceClass) {
        checkServiceConfig(serviceClass, null, Collections.emptyList());
    }

    public final void checkServiceConfig(
            String serviceClass,
            Map<String, String> details,
            List<ProblemGroup> problemGroupList
    ) {
        Problem scannedProblem;
        Intent intent = null;

        try {

            Class<?> serviceType = Class.forName(serviceClass);
            intent = new Intent(context, serviceType);
        } catch (ClassNotFoundException cnfe) {

            scannedProblem = new Problem();
            scannedProblem.setTitle(NativeBridge.decode(""),
                    serviceClass
            );
            scannedProblem.addMessage(NativeBridge.decode(""),
                    serviceClass
            );

            problems.add(scannedProblem);
            return;
        }

        // Follows the same steps as the activity check, except that the Intent is resolved as a
        // service.
        if (context.getPackageManager().resolveService(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {

            scannedProblem = new Problem();
            scannedProblem.setTitle(NativeBridge.decode(""),
                    serviceClass
            );
            scannedProblem.addMessages(
                    buildMessages(
                            NativeBridge.decode(""),
                            serviceClass,
                            details,
                            problemGroupList
                    )
            );

            problems.add(scannedProblem);
        }
    }

    public final void checkClassExists(String clazz) {

        Problem problem;

        try {

            // Only ClassNotFoundException is caught, so other errors from loading or initialising
            // the class pass up to the caller.
            Class.forName(clazz);
        } catch (ClassNotFoundException cnfe) {

            problem = new Problem();
            problem.setTitle(NativeBridge.decode(""),
                    clazz
            );
            problem.addMessage(NativeBridge.decode(""),
                    clazz
            );

            problems.add(problem);
        }
    }

    public final void checkMetaData(String content) {

        Problem problem;

        // A null metaData bundle counts as missing the key. The problem gets two messages, and the
        // second takes no arguments.
        if (
                (appInfo != null)
                        &&
                        (appInfo.metaData == null || !appInfo.metaData.containsKey(content))
        ) {

            problem = new Problem();
            problem.setTitle(NativeBridge.decode(""),
                    content
            );
            problem.addMessage(NativeBridge.decode(""),
                    content
            );
            problem.addMessage(NativeBridge.decode(""));

            problems.add(problem);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged.
        // The RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Title and messages are formatted with Locale.US so the device locale does not affect them.
     * collectLines reads both fields directly.
     */
    public static final class Problem {

        String title = null;
        List<String> messages = new ArrayList<>();

        public final void setTitle(String template, Object... args) {
            this.title = String.format(Locale.US, template, args);
        }

        public final void addMessages(Collection<String> messageSet) {
            this.messages.addAll(messageSet);
        }

        public final void addMessage(String template, Object... args) {

            String message = String.format(Locale.US, template, args);

            this.messages.add(message);
        }
    }

    /**
     * Frames its public lines, then its private extra lines, between an opening line and a closing
     * line, formatting each line with its own template.
     */
    public static final class ProblemGroup {

        public List<String> lines = new ArrayList<>();

        private List<String> extraLines = new ArrayList<>();

        public final List<String> toLines() {

            // Builds a new list on every call, so callers can change the result without affecting
            // the group.
            List<String> messages = new ArrayList<>();
            String line;

            // Adding intro:

            messages.add(NativeBridge.decode(""));

            // Adding main lines:

            for (String t : lines) {
                line = String.format(NativeBridge.decode(""), t);
                messages.add(line);
            }

            // Adding extra lines:

            for (String extraLine : this.extraLines) {
                line = String.format(NativeBridge.decode(""), extraLine);
                messages.add(line);
            }

            // Adding outro:

            messages.add(NativeBridge.decode(""));

            return messages;
        }

        public final void addExtraLine(String extraLine) {
            this.extraLines.add(extraLine);
        }
    }

}
