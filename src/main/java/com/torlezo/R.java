package com.torlezo;

public final class R
{
	private R() {}
}
