// Stand-in for the host renderer's expression engine: an expression is a dotted path into the
// data ("a.b.0.c") whose value it reads from maps and lists; anything else does not parse.
package com.youku.cloudview.expression;

import com.youku.cloudview.Interfaces.IELParser;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ExpressionEngine {
    private static final ExpressionEngine sInstance = new ExpressionEngine();
    private static final Pattern PATH = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[\\w$]+)*");

    public static ExpressionEngine getGlobalInstance() {
        return sInstance;
    }

    public IELParser getELParser(String el) {
        if (el == null || !PATH.matcher(el).matches()) {
            return null;
        }
        final String[] path = el.split("\\.");
        return new IELParser() {
            @Override
            public Object getValueFromEL(Object ctx) {
                Object value = ctx;
                for (String key : path) {
                    if (value instanceof Map) {
                        value = ((Map) value).get(key);
                    } else if (value instanceof List && key.matches("\\d+") && Integer.parseInt(key) < ((List) value).size()) {
                        value = ((List) value).get(Integer.parseInt(key));
                    } else {
                        value = null;
                    }
                }
                return value;
            }
        };
    }
}
