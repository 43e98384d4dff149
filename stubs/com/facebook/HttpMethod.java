package com.facebook;

/** Stand-in for the HTTP method of a Graph request. */
public enum HttpMethod { GET, POST, DELETE }
