/*
 * Declares no members, so SmartPieceManager gains no behaviour from implementing it.
 */
package com.taobao.search.smartpiece;

public interface SmartPieceInterface {

}
