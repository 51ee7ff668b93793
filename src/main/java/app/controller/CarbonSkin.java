/*
 * An IconSet skin that adds no fields or behaviour of its own.
 */
package app.controller;

public final class CarbonSkin extends IconSet
{
}
