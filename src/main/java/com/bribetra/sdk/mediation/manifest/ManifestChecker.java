package com.bribetra.sdk.mediation.manifest;

import android.content.Context;
import android.content.Intent;

import app.loader.NativeBridge;

import com.bribetra.sdk.mediation.MediationAd;
import com.bribetra.sdk.util.diagnostics.ManifestReporter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ManifestChecker {

    private ManifestReporter reporter = null;

    public ManifestChecker(MediationAd mediationAd, Context context) {
        this.reporter = new ManifestReporter(
                mediationAd.getProvider().getAdapterName(),
                context);
    }

    public final void checkManifest() {

        this.reporter.checkProviderConfig(NativeBridge.spu(""));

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
            ManifestReporter.ProblemGroup pg = new ManifestReporter.ProblemGroup();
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
            ManifestReporter.ProblemGroup pg = new ManifestReporter.ProblemGroup();
            pg.addExtraLine(NativeBridge.spu(""));

            this.reporter.checkServiceConfig(
                    NativeBridge.spu(""),
                    serviceAttributeMap,
                    Arrays.asList(pg)
            );
        }

        this.reporter.checkActivityExistence(NativeBridge.spu(""));
        this.reporter.checkActivityExistence(NativeBridge.spu(""));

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
                Class<?> providerClass = Class.forName(providerClassName);
                new Intent(this.reporter.context, providerClass);
            } catch (ClassNotFoundException e) {
                ManifestReporter.Problem problem = new ManifestReporter.Problem();
                problem.setMessage(NativeBridge.spu(""),
                        providerClassName);
                problem.setSolution(NativeBridge.spu(""),
                        providerClassName);
                this.reporter.problems.add(problem);
                this.reporter.throwIfProblems();
                return;
            }
            String authority = contentProviderAttributeMap.get(NativeBridge.spu(""));
            if (authority != null) {
                // Resolve the declared authority against this app's package name
                String resolvedAuthority = authority.replace(NativeBridge.spu(""),
                        this.reporter.applicationInfo.packageName);
                if (this.reporter.context.getPackageManager().resolveContentProvider(resolvedAuthority, 65536) == null) {
                    ManifestReporter.Problem problem = new ManifestReporter.Problem();
                    problem.setMessage(NativeBridge.spu(""),
                            providerClassName);
                    problem.setSnippet(ManifestReporter.formatDeclaration(NativeBridge.spu(""), providerClassName,
                            contentProviderAttributeMap, Collections.emptyList()));
                    this.reporter.problems.add(problem);
                }
            }
        }
        this.reporter.throwIfProblems();
    }

}
