package com.facebook;

/** Stand-in for a Graph service error; the stand-in Graph makes none. */
public class FacebookRequestError { }
