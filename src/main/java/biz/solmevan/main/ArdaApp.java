/*
 * Application class inheriting all its behavior from GuidesApplication unchanged.
 */
package biz.solmevan.main;

import biz.welnorix.solmevan.GuidesApplication;

public class ArdaApp extends GuidesApplication { 

}
