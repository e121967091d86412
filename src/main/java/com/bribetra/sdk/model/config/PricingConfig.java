/*
 * Plain holder of a network's pricing settings, with public fields and no logic. values starts as
 * an empty map and the other fields start at zero or null.
 */
package com.bribetra.sdk.model.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Tarification d'un réseau, lue depuis sa configuration.
 */
public final class PricingConfig {
    public String name;
    public double value;
    public double minValue;
    public double maxValue;
    public Map<String, Double> values = new HashMap<>();
    public int count;
    public double lowerBound;
    public double upperBound;
}
