// Stand-in for the host renderer's parsed expression.
package com.youku.cloudview.Interfaces;

public interface IELParser {
    Object getValueFromEL(Object ctx);
}
