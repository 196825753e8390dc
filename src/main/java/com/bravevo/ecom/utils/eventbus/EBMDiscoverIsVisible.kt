package com.bravevo.ecom.utils.eventbus

/**
 * Posted when the discovery page of the bottom menu becomes the visible one.
 */
class EBMDiscoverIsVisible
