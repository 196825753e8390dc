package com.bravevo.ecom.utils.eventbus

/**
 * Posted when the campaigns page becomes the visible one, so it refreshes its list.
 */
class EBMCampaignsIsVisible
