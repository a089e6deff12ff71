// Stand-in for the host app store's dialog library (com.amazon.venezia.dialog): how a dialog lays out
// its buttons. Only the constant the part uses.
package com.amazon.venezia.dialog;

public enum ButtonLayoutType {
    Inline
}
