/*
 * Declares a class with no fields, methods or constructors of its own.
 */
package com.miritor.passionet.commonsdk.http.req.upLoadFile;

public class FileRequestBody {
}
