package net.vallavan.heartrateometer

/** A pulse reading in beats per minute; 0 means no reading. */
data class Bpm(val value: Int)
