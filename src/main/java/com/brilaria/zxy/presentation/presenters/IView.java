package com.brilaria.zxy.presentation.presenters;

/**
 * Base interface for any View.
 *
 */
public interface IView
{
}
