/*
 * Single-method listener, so a method reference such as states::add serves, as the tests use it.
 */
package com.telvetor;

/**
 * Handed in by the app through BltBase.setCallback(): told when the link to the reader is up
 * (true) or down or failed (false).
 */
public interface BltCallback
{
	void onBtState(boolean state);
}
