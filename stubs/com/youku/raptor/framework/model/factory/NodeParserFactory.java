// Stand-in for the host's node parser registry: a parser per level and type.
package com.youku.raptor.framework.model.factory;

import com.youku.raptor.framework.model.interfaces.INodeParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NodeParserFactory {
    private static final NodeParserFactory sGeneral = new NodeParserFactory();
    private final Map<String, INodeParser> mParsers = new ConcurrentHashMap<>();

    public static NodeParserFactory getGeneralFactory() {
        return sGeneral;
    }

    public void registerParser(int level, String type, INodeParser parser) {
        mParsers.put(level + ":" + type, parser);
    }

    public INodeParser getParser(int level, String type) {
        return mParsers.get(level + ":" + type);
    }
}
