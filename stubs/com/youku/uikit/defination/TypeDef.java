// Stand-in for the host's type definitions.
package com.youku.uikit.defination;

public class TypeDef {
}
