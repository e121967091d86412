/*
 * Checks the app's manifest and classpath for the Presage network in a fixed order. It checks a
 * permission, then an activity and a service with their required attributes, then two classes that
 * must exist. Last comes a content provider whose class must load and whose authority must
 * resolve. Problems accumulate in the shared ManifestChecker and are thrown together at the end,
 * except a missing provider class, which stops the check early.
 */
package com.bribetra.sdk.mediation.manifest;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.MediationAd;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PresageManifestChecker {

    private com.bribetra.sdk.util.diagnostics.ManifestChecker reporter = null;

    public PresageManifestChecker(MediationAd mediationAd, Context context) {
        this.reporter = new com.bribetra.sdk.util.diagnostics.ManifestChecker(
                mediationAd.getProvider().getNetworkName(),
                context);
    }

    public final void checkManifest() {

        this.reporter.checkPermission(NativeBridge.spu(""));

        // Attributes the declared activity is checked against.
        Map<String, String> activityAttributeMap = new HashMap<>();
        activityAttributeMap.put(
                NativeBridge.spu(""),
                NativeBridge.spu(""));
        activityAttributeMap.put(
                NativeBridge.spu(""),
                NativeBridge.spu(""));
        activityAttributeMap.put(
                NativeBridge.spu(""),
                NativeBridge.spu(""));

        {
            // The group carries a line and an extra line that go with any problems from the
            // activity check.
            com.bribetra.sdk.util.diagnostics.ManifestChecker.ProblemGroup pg = new com.bribetra.sdk.util.diagnostics.ManifestChecker.ProblemGroup();
            String line = NativeBridge.spu("");
            pg.lines.add(line);
            pg.addExtraLine(NativeBridge.spu(""));

            this.reporter.checkActivityConfig(
                    NativeBridge.spu(""),
                    activityAttributeMap,
                    Arrays.asList(pg)
            );
        }

        Map<String, String> serviceAttributeMap = new HashMap<>();
        serviceAttributeMap.put(
                NativeBridge.spu(""),
                NativeBridge.spu(""));
        serviceAttributeMap.put(
                NativeBridge.spu(""),
                NativeBridge.spu(""));
        {
            // This group has only an extra line and no main line.
            com.bribetra.sdk.util.diagnostics.ManifestChecker.ProblemGroup pg = new com.bribetra.sdk.util.diagnostics.ManifestChecker.ProblemGroup();
            pg.addExtraLine(NativeBridge.spu(""));

            this.reporter.checkServiceConfig(
                    NativeBridge.spu(""),
                    serviceAttributeMap,
                    Arrays.asList(pg)
            );
        }

        this.reporter.checkClassExists(NativeBridge.spu(""));
        this.reporter.checkClassExists(NativeBridge.spu(""));

        // Attributes describing the content provider; the authority is read back from this map
        // below.
        Map<String, String> contentProviderAttributeMap = new HashMap<>();
        contentProviderAttributeMap.put(
                NativeBridge.spu(""),
                NativeBridge.spu(""));
        contentProviderAttributeMap.put(
                NativeBridge.spu(""),
                NativeBridge.spu(""));
        {
            String providerClassName = NativeBridge.spu("");
            try {
                // Loading the class by name is what detects a missing provider, and
                // ClassNotFoundException leads to the problem below.
                Class<?> providerClass = Class.forName(providerClassName);
                new Intent(this.reporter.context, providerClass);
            } catch (ClassNotFoundException e) {
                com.bribetra.sdk.util.diagnostics.ManifestChecker.Problem problem = new com.bribetra.sdk.util.diagnostics.ManifestChecker.Problem();
                problem.setTitle(NativeBridge.spu(""),
                        providerClassName);
                problem.addMessage(NativeBridge.spu(""),
                        providerClassName);
                // The problem is added and the collected list is reported at once. If
                // throwIfProblems returns, the return skips the authority check.
                this.reporter.problems.add(problem);
                this.reporter.throwIfProblems();
                return;
            }
            // When the map has no entry under this key, the authority check is skipped.
            String authority = contentProviderAttributeMap.get(NativeBridge.spu(""));
            if (authority != null) {
                // Resolve the declared authority against this app's package name
                String resolvedAuthority = authority.replace(NativeBridge.spu(""),
                        this.reporter.appInfo.packageName);
                // resolveContentProvider returns null when no provider with that authority is
                // declared, and that null becomes the problem below.
                if (this.reporter.context.getPackageManager().resolveContentProvider(resolvedAuthority, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    com.bribetra.sdk.util.diagnostics.ManifestChecker.Problem problem = new com.bribetra.sdk.util.diagnostics.ManifestChecker.Problem();
                    problem.setTitle(NativeBridge.spu(""),
                            providerClassName);
                    // buildMessages receives an empty list where the other checks pass problem
                    // groups.
                    problem.addMessages(com.bribetra.sdk.util.diagnostics.ManifestChecker.buildMessages(NativeBridge.spu(""), providerClassName,
                            contentProviderAttributeMap, Collections.emptyList()));
                    this.reporter.problems.add(problem);
                }
            }
        }
        // Raises everything gathered by the earlier checks, plus the authority problem if there is
        // one.
        this.reporter.throwIfProblems();
    }

}
