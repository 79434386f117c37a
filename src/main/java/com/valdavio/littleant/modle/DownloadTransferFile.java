/*
 * Empty class: no fields, methods or state beyond what Object provides.
 */
package com.valdavio.littleant.modle;

public class DownloadTransferFile {
}
