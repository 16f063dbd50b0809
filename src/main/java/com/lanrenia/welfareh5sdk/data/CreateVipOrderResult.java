/*
 * Declares no fields or methods, so it carries no data.
 */
package com.lanrenia.welfareh5sdk.data;

public class CreateVipOrderResult {
}
