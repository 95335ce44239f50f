/*
 * Stand-in for JManager's com.apple.mrj.JManager.JMAppletViewer_OLD, the
 * component of JManager 1's applet viewer. Only its type is used.
 */
package com.apple.mrj.JManager;

import java.awt.Component;

public class JMAppletViewer_OLD extends Component {
}
